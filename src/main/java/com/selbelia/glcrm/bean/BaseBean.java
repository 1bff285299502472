package com.selbelia.glcrm.bean;

import java.io.Serializable;

/**
 * Parent of the expert backend's reply beans; they travel between screens in intents.
 */
public class BaseBean implements Serializable {
}
