package com.selbelia.crm.gorder.model;

import java.util.ArrayList;

/**
 * 库房集合
 */
public class ListGrabbingWareHouse extends ArrayList<GrabbingWareHouse> {
}
