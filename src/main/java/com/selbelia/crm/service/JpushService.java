/*
 * Extends the JPush JCommonService unchanged, adding no behavior of its own.
 */
package com.selbelia.crm.service;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService  {

}
