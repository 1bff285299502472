package com.bribetix.bean;

/**
 * Video statistics of one remote user.
 */
public class RemoteVideoStats {
}
