/*
 * A reply that carries a user's item copies beside success and message. Lombok's equals, hashCode
 * and toString use only the list, since callSuper is left false.
 */
package com.dorbetec.vep4j.object;

import java.util.List;

import lombok.Data;

@Data
public class InventoryResponse extends UrlResponse {
    private final List<ItemCopy> itemCopyList;

    public InventoryResponse(boolean success, String message, List<ItemCopy> itemCopyList) {
        super(success, message);
        this.itemCopyList = itemCopyList;
    }
}
