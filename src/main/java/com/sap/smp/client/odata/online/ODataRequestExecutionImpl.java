/*
 * Represents one OData request in flight: its parameters, a status that starts at Initialized, the
 * response once it is set, and the HTTP conversation that cancelling stops. It also keeps cache
 * bookkeeping per integer index in cacheInfoList, padded with nulls so that indexes can be filled
 * in any order. A delta-token record and a conditional-GET record for the same index share one
 * CacheInfo. The first record written at an index fixes that entry's cached payload.
 */
package com.sap.smp.client.odata.online;

import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestParam;
import com.sap.smp.client.odata.store.ODataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ODataRequestExecutionImpl implements ODataRequestExecution {

    private final ODataRequestParam request;
    private ODataResponse response;
    private Status status;
    private IHttpConversation conversation;
    private String uniqueId;
    private boolean cacheModePassive = false;
    /**
     * Slots can hold null where padding added an index that was never filled; every reader checks
     * for that.
     */
    private List<CacheInfo> cacheInfoList = new ArrayList<CacheInfo>();
    /**
     * True from construction until setUpdated changes it.
     */
    private boolean updated = true;

    /**
     * Shared by all instances; each constructor takes the current value and then increments it.
     */
    private static int counter = 0;

    public ODataRequestExecutionImpl(ODataRequestParam request) {
        this.request = request;
        this.status = Status.Initialized;
        // With request hash code 42 and counter 5 the id becomes "id42_5_" followed by the
        // millisecond time.
        this.uniqueId = "id" + request.hashCode() + "_" + (counter++) + "_" + (new Date()).getTime();
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public ODataRequestParam getRequest() {
        return this.request;
    }

    @Override
    public void cancelExecution() {
        // The status becomes Canceled before the conversation is cancelled. setConversation must
        // have been called first, because the conversation field starts null.
        this.status = Status.Canceled;
        this.conversation.cancel();
    }

    @Override
    public ODataResponse getResponse() {
        return this.response;
    }

    public void setResponse(ODataResponse response) {
        this.response = response;
    }

    public void setConversation(IHttpConversation conversation) {
        this.conversation = conversation;
    }

    public void setCacheModePassive(boolean passive) {
        this.cacheModePassive = passive;
    }

    public boolean isCacheModePassive() {
        return this.cacheModePassive;
    }

    /**
     * Returns null when the index lies past the end of the list or its slot is empty. A negative
     * index passes the size check and reaches List.get, which throws IndexOutOfBoundsException.
     */
    public String getDeltaPath(int index) {
        if (this.cacheInfoList.size() <= index) {
            return null;
        }

        if (this.cacheInfoList.get(index) == null) {
            return null;
        }

        CacheInfo cacheInfo = this.cacheInfoList.get(index);
        if (cacheInfo == null) {
            return null;
        }

        return cacheInfo.getDeltaPath();
    }

    public ODataPayload getCachedPayload(int index) {
        if (this.cacheInfoList.size() <= index) {
            return null;
        }
        CacheInfo cacheInfo = this.cacheInfoList.get(index);
        if (cacheInfo == null) {
            return null;
        }

        return cacheInfo.getCachedPayload();
    }

    /**
     * Pads with nulls until the index exists: with size 1 and index 3, the loop adds three nulls
     * to reach size 4. An existing entry only gets the new delta path, so the cachedPayload
     * argument is ignored in that case.
     */
    public void addDeltaTokenInfo(int index, String deltaPath, ODataPayload cachedPayload) {
        while (this.cacheInfoList.size() <= index) {
            this.cacheInfoList.add(null);
        }

        CacheInfo cacheInfo = this.cacheInfoList.get(index);
        if (cacheInfo == null) {
            cacheInfo = new CacheInfo(deltaPath, cachedPayload);
        } else {
            cacheInfo.setDeltaPath(deltaPath);
        }

        this.cacheInfoList.set(index, cacheInfo);
    }

    /**
     * Same padding as addDeltaTokenInfo. An existing entry only takes the new lastModified and
     * keeps its delta path and its first payload.
     */
    public void addConditionalGetInfo(int index, String lastModified, ODataPayload cachedPayload) {
        while (this.cacheInfoList.size() <= index) {
            this.cacheInfoList.add(null);
        }
        CacheInfo cacheInfo = this.cacheInfoList.get(index);
        if (cacheInfo == null) {
            cacheInfo = new CacheInfo(cachedPayload, lastModified);
        } else {
            cacheInfo.setLastModified(lastModified);
        }

        this.cacheInfoList.set(index, cacheInfo);
    }

    /**
     * Returns the entry at the index, or null for an empty slot or an index past the end.
     */
    public CacheInfo getCacheInfo(int index) {
        if (this.cacheInfoList.size() <= index) {
            return null;
        }
        return this.cacheInfoList.get(index);
    }

    @Override
    public boolean isUpdated() {
        return this.updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Non-static inner class holding the cache data for one index; the cached payload is fixed at
     * construction, while the delta path and lastModified can be replaced later.
     */
    class CacheInfo {
        private String deltaPath;
        private ODataPayload cachedPayload;
        private String lastModified;

        private CacheInfo(String deltaPath, ODataPayload cachedPayload, String lastModified) {
            super();
            this.deltaPath = deltaPath;
            this.cachedPayload = cachedPayload;
            this.lastModified = lastModified;
        }

        public CacheInfo(String deltaPath, ODataPayload cachedPayload) {
            this(deltaPath, cachedPayload, null);
        }

        public CacheInfo(ODataPayload cachedPayload, String lastModified) {
            this(null, cachedPayload, lastModified);
        }

        public String getDeltaPath() {
            return deltaPath;
        }

        public void setDeltaPath(String deltaPath) {
            this.deltaPath = deltaPath;
        }

        public String getLastModified() {
            return lastModified;
        }

        public void setLastModified(String lastModified) {
            this.lastModified = lastModified;
        }

        public ODataPayload getCachedPayload() {
            return cachedPayload;
        }
    }
}
