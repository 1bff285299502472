/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * The payload of an OData request or response.
 */
package com.sap.smp.client.odata;

import com.sap.smp.client.odata.metadata.ODataMetadata;

import java.io.Serializable;

public interface ODataPayload extends Serializable {

    enum Type {
        Entity, EntitySet, Error, Link, LinkList, MediaResource, Metadata, None, Property, Raw;

        /** The type of a payload object; null gives None. */
        public static Type getTypeForPayload(ODataPayload payload) {
            if (payload == null) {
                return None;
            }
            if (payload instanceof ODataEntity) {
                return Entity;
            }
            if (payload instanceof ODataEntitySet) {
                return EntitySet;
            }
            if (payload instanceof ODataError) {
                return Error;
            }
            if (payload instanceof ODataLinkList) {
                return LinkList;
            }
            if (payload instanceof ODataLink) {
                return Link;
            }
            if (payload instanceof ODataUploadMedia) {
                return MediaResource;
            }
            if (payload instanceof ODataMetadata) {
                return Metadata;
            }
            if (payload instanceof ODataProperty) {
                return Property;
            }
            if (payload instanceof ODataRawValue) {
                return Raw;
            }
            return None;
        }
    }
}
