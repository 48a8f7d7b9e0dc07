package com.dorbetec.vep4j;

import com.dorbetec.vep4j.toshare_key_exchanger.AvatarSize;
import com.dorbetec.vep4j.toshare_key_exchanger.DorbetecToShareKeyExchangeUserData;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Vep4jTest {
    @Test
    void avatarUrlCarriesUserIdAndSize() {
        DorbetecToShareKeyExchangeUserData userData = new DorbetecToShareKeyExchangeUserData(7, "ann", List.of());
        assertEquals("https://cdn.xn--g1aanb7ac.com/img/user/avatar?&user_id=7&size=medium",
                userData.getAvatarUrl(AvatarSize.MEDIUM));
    }
}
