/* Stand-in for the Baidu navigation SDK's IBNOuterSettingManager (not served): navigation settings, kept as given. */
package com.baidu.navisdk.adapter;

public interface IBNOuterSettingManager {
    class IBNProfessionalNaviSetting {
        boolean moreSettings;
        boolean bottomBarOpen;
        boolean realRoadCondition;
        boolean startByFullView;
        boolean showMainAuxiliaryOrBridge;

        public void enableMoreSettings(boolean enable) {
            moreSettings = enable;
        }

        public void enableBottomBarOpen(boolean enable) {
            bottomBarOpen = enable;
        }

        public void setRealRoadCondition(boolean enable) {
            realRoadCondition = enable;
        }

        public void setStartByFullView(boolean enable) {
            startByFullView = enable;
        }

        public void setShowMainAuxiliaryOrBridge(boolean enable) {
            showMainAuxiliaryOrBridge = enable;
        }
    }
}
