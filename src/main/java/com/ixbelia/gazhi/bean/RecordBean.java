/*
 * Monthly records reply: list holds the Record1 groups that SecondaryListAdapter expects.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 按月分组的提现、充值记录（user_withdrawlist、user_chargelist v=2）。
 */
public class RecordBean extends BaseResponse {

    private List<Record1> list;

    public List<Record1> getList() {
        return list;
    }
}
