package com.selbelia.crm.gorder.model;

import java.util.ArrayList;

/**
 * 联系人
 */
public class ContactModelList extends ArrayList<ContactModel> {

}
