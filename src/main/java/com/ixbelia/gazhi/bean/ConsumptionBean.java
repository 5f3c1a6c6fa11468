/*
 * Response object whose list holds Consumption1 groups, the same element type that
 * ConsumptionRecyclerAdapter binds.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

public class ConsumptionBean extends BaseResponse {

    List<Consumption1> list;


    public List<Consumption1> getList() {
        return list;
    }

    public void setList(List<Consumption1> list) {
        this.list = list;
    }

}
