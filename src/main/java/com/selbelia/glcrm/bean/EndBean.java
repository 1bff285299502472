package com.selbelia.glcrm.bean;

public class EndBean extends BaseBean {
}
