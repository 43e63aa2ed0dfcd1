package com.shengpay.express.smc.enums;

/** Plain stand-in for the express pay SDK's transaction states (billing is not rebuilt). */
public enum TransStatus {
    SUCCESS, FAILED, PROCESSING;

    public static boolean isSuccess(String value) {
        return SUCCESS.name().equals(value);
    }

    public static boolean isFailed(String value) {
        return FAILED.name().equals(value);
    }
}
