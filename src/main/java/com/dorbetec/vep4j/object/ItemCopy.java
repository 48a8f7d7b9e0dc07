/*
 * One copy of an item held by a user. itemId says which item, itemCopyId tells copies of it apart,
 * and data carries its JSON fields.
 */
package com.dorbetec.vep4j.object;

import lombok.Data;

import org.json.JSONObject;

@Data
public class ItemCopy {
    private final long itemId;
    private final long itemCopyId;
    private final JSONObject data;

    public ItemCopy(long itemId, long itemCopyId, JSONObject data) {
        this.itemId = itemId;
        this.itemCopyId = itemCopyId;
        this.data = data;
    }
}
