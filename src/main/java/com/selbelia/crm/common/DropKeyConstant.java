/*
 * String keys for dropdown data categories, each equal to its constant name, so lookups match
 * exactly.
 */
package com.selbelia.crm.common;

public class DropKeyConstant {
    public static final String CRMC_PHASE = "CRMC_PHASE";//商机状态
    public static final String CRMC_SOURCE = "CRMC_SOURCE";//商机来源
    public static final String CRMC_PHASE_F = "CRMC_PHASE_F";//商机来源-商机阶段
    public static final String WAERS = "WAERS";//币种
}
