/*
 * A user as the replies give it: numeric id and nickname.
 */
package com.dorbetec.vep4j.object;

import lombok.Data;

@Data
public class User {
    private final long id;
    private final String nickname;

    public User(long id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }
}
