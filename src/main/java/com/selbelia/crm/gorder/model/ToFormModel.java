/*
 * Pairs two CloudModel values, to and from; the fields are package-private, so code in this
 * package can also reach them directly.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;

public class ToFormModel implements Serializable {

    CloudModel to;
    CloudModel from;

    public CloudModel getTo() {
        return to;
    }

    public void setTo(CloudModel to) {
        this.to = to;
    }

    public CloudModel getFrom() {
        return from;
    }

    public void setFrom(CloudModel from) {
        this.from = from;
    }
}
