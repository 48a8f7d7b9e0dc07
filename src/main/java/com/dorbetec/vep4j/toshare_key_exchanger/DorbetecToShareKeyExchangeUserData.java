/*
 * Immutable result of a share-key exchange that holds the user's id, display name and permission
 * names, with Lombok generating getters, equals, hashCode and toString.
 */
package com.dorbetec.vep4j.toshare_key_exchanger;

import java.util.List;

import lombok.Data;

@Data
public class DorbetecToShareKeyExchangeUserData {
    private final long userId;
    private final String displayName;
    private final List<String> permissionList;

    public DorbetecToShareKeyExchangeUserData(long userId, String displayName, List<String> permissionList) {
        this.userId = userId;
        this.displayName = displayName;
        this.permissionList = permissionList;
    }

    /**
     * Only builds the avatar address from userId and the size's string value; no request is made.
     */
    public String getAvatarUrl(AvatarSize avatarSize) {
        return "https://cdn.xn--g1aanb7ac.com/img/user/avatar?&user_id=" + userId + "&size=" + avatarSize.getStringValue();
    }
}
