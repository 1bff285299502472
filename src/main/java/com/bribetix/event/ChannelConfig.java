/*
 * Mutable holder for a channel name that starts empty, plus an initial timeout value.
 */
package com.bribetix.event;

public class ChannelConfig {
   private String name = "";
   private int timeoutMs = 500;

   public String getName() {
       return this.name;
   }

   public void setName(String name) {
       this.name = name;
   }
}
