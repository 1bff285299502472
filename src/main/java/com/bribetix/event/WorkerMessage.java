/*
 * Pairs an integer message type with its argument array for event dispatch.
 */
package com.bribetix.event;

public class WorkerMessage {
   public int type;
   public Object[] args;

   public WorkerMessage(int type, Object[] args) {
       this.type = type;
       this.args = args;
   }
}
