package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;

/**
 * The glasses camera's 3A controls (exposure, focus, region of interest, anti-banding, lock,
 * bias, compensation) and its EXIF data, beside ICameraDevice.
 */
public interface ICameraDevice2 {
    void setAutoExposure(CameraAeData cameraAeData) throws CameraException;

    CameraAeData getAutoExposure() throws CameraException;

    void setConfigCaf(CameraAfData cameraAfData) throws CameraException;

    void startSaf(CameraAfData cameraSafData) throws CameraException;

    void startCaf() throws CameraException;

    void stopCaf() throws CameraException;

    void stopAf() throws CameraException;

    int getAntibanding() throws CameraException;

    void setAntibanding(int antibanding) throws CameraException;

    CameraRoi getRoi() throws CameraException;

    void setRoi(CameraRoi cameraRoi) throws CameraException;

    int getAe() throws CameraException;

    void setAe(int ae) throws CameraException;

    boolean getAeLock() throws CameraException;

    void setAeLock(boolean aeLock) throws CameraException;

    boolean getAfLock() throws CameraException;

    void setAfLock(boolean afLock) throws CameraException;

    int getEvBias() throws CameraException;

    void setEvBias(int evBias) throws CameraException;

    void setEc(int ec) throws CameraException;

    int getEc() throws CameraException;

    CameraExif getExif() throws CameraException;

    void setAutoFocusCallback(IAutoFocusMoveCallback cb) throws CameraException;
}
