/*
 * Collects the analytics event names for the app's screens and forwards them to Firebase Analytics
 * through one shared static instance. init must run first with a Context to obtain that instance.
 * logEvent then sends an event only when the condition string its caller passes equals logServer,
 * so callers switch logging on or off by the value they pass. All state is static, so every caller
 * in the process shares the same instance and the same switch value.
 */
package com.utils.firebase;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.py.commonlib.pLog;

/**
 * A static-only holder: nothing in it needs an instance. The fields are mutable public statics, so
 * any caller can reassign an event name or the logServer switch at runtime.
 */
public class FirebBase {
    private static String ViewLabel = "Firebase";
    /**
     * Built once at class load from ViewLabel, giving the prefix "[Firebase] " on every log line;
     * reassigning ViewLabel later does not change it.
     */
    private static String TAG = "[" + ViewLabel + "] ";

    /**
     * The value a caller's sendCondition must equal for logEvent to send: a caller passing "1"
     * logs, and any other string, such as "0", is skipped silently. The comparison uses
     * String.equals, so case and whitespace matter.
     */
    public static String logServer = "1";

    /**
     * Null until init succeeds; logEvent dereferences it without a check, so events must not be
     * sent before init has returned true.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Event names follow screen_element, and nested screens add a segment, as in
     * main_heSettings_update. Firebase records the string value, not the field name, so changing a
     * value starts a separate event.
     */
    public static String FB_login_testDrive = "login_testDrive";
    public static String FB_login_tutorial = "login_tutorial";

    public static String FB_main_menuICO = "main_menuICO";
    public static String FB_main_heSettingsICO = "main_heSettingsICO";
    public static String FB_main_gdoCard = "main_gdoCard";
    public static String FB_main_icCard = "main_icCard";
    public static String FB_main_sdCard = "main_sdCard";
    public static String FB_main_gdoUpdate = "main_gdoUpdate";
    public static String FB_main_refreshBTN = "main_refreshBTN";

    public static String FB_updateDialog_laterBTN = "updateDialog_laterBTN";
    public static String FB_updateDialog_nowBTN = "updateDialog_nowBTN";

    public static String FB_main_heSettings_wifiManager = "main_heSettings_wifiManager";
    public static String FB_main_heSettings_editHe = "main_heSettings_editHe";
    public static String FB_main_heSettings_notification = "main_heSettings_notification";
    public static String FB_main_heSettings_update = "main_heSettings_update";
    public static String FB_main_heSettings_uninstall = "main_heSettings_uninstall";

    public static String FB_firmwareUpdate_back = "firmwareUpdate_back";
    public static String FB_firmwareUpdate_updateBTN = "firmwareUpdate_updateBTN";
    public static String FB_firmwareUpdate_autoSW = "firmwareUpdate_autoSW";
    public static String FB_firmwareUpdate_setTime = "firmwareUpdate_setTime";

    public static String FB_gdo_back = "gdo_back";
    public static String FB_gdo_logICO = "gdo_logICO";
    public static String FB_gdo_settingsICO = "gdo_settingsICO";
    public static String FB_gdo_d1BTN = "gdo_d1BTN";
    public static String FB_gdo_d2BTN = "gdo_d2BTN";
    public static String FB_gdo_nightSW = "gdo_nightSW";

    public static String FB_gdo_gdoSettings_rename = "gdo_gdoSettings_rename";
    public static String FB_gdo_gdoSettings_iftttSW = "gdo_gdoSettings_iftttSW";
    public static String FB_gdo_gdoSettings_locationTest = "gdo_gdoSettings_locationTest";

    public static String FB_editHe_back = "editHe_back";
    public static String FB_editHe_save = "editHe_save";
    public static String FB_editHe_renameHe = "editHe_renameHe";
    public static String FB_editHe_setImage = "editHe_setImage";
    public static String FB_editHe_selectImage_camera = "editHe_selectImage_camera";
    public static String FB_editHe_selectImage_gallery = "editHe_selectImage_gallery";
    public static String FB_editHe_selectImage_default = "editHe_selectImage_default";
    public static String FB_editHe_resetImage_yesBTN = "editHe_resetImage_yesBTN";
    public static String FB_editHe_resetImage_cancelBTN = "editHe_resetImage_cancelBTN";

    public static String FB_notification_back = "notification_back";
    public static String FB_notification_owner = "notification_owner";
    public static String FB_notification_user = "notification_user";

    /**
     * Reminder and discard dialogs use their own prefix and end in the choice made, as in
     * textNumberDiscard_okBTN versus textNumberDiscard_cancelBTN, so each choice counts as a
     * separate event.
     */
    public static String FB_textNumberOwnerReminder_okBTN = "textNumberOwnerReminder_okBTN";
    public static String FB_textNumberOwnerReminder_setupBTN = "textNumberOwnerReminder_setupBTN";
    public static String FB_textNumberUserReminder_okBTN = "textNumberUserReminder_okBTN";

    public static String FB_notificationSettings_back = "notificationSettings_back";
    public static String FB_notificationSettings_apply = "notificationSettings_apply";


    public static String FB_heManager_accountManagerICO = "heManager_accountManagerICO";
    public static String FB_heManager_overflowICO = "heManager_overflowICO";
    public static String FB_heManager_heCard = "heManager_heCard";
    public static String FB_heManager_refreshBTN = "heManager_refreshBTN";

    public static String FB_accountManager_back = "accountManager_back";
    public static String FB_accountManager_owner = "accountManager_owner";
    public static String FB_accountManager_user = "accountManager_user";
    public static String FB_accountManager_addUser = "accountManager_addUser";

    public static String FB_userAccount_back = "userAccount_back";
    public static String FB_userAccount_save = "userAccount_save";
    public static String FB_userAccount_username = "userAccount_username";
    public static String FB_userAccount_textNumber = "userAccount_textNumber";

    public static String FB_textNumber_back = "textNumber_back";
    public static String FB_textNumber_phoneNumber = "textNumber_phoneNumber";
    public static String FB_textNumber_operator = "textNumber_operator";
    public static String FB_textNumber_nextBTN = "textNumber_nextBTN";

    public static String FB_textNumberDiscard_okBTN = "textNumberDiscard_okBTN";
    public static String FB_textNumberDiscard_cancelBTN = "textNumberDiscard_cancelBTN";
    public static String FB_textNumberUnfinish_okBTN = "textNumberUnfinish_okBTN";

    public static String FB_validation_back = "validation_back";
    public static String FB_validation_pin = "validation_pin";
    public static String FB_validation_validateBTN = "validation_validateBTN";
    public static String FB_validation_resendBTN = "validation_resendBTN";

    public static String FB_validated_okBTN = "validated_okBTN";

    public static String FB_userAccountUnsaved_yesBTN = "userAccountUnsaved_yesBTN";
    public static String FB_userAccountUnsaved_cancelBTN = "userAccountUnsaved_cancelBTN";

    public static String FB_duplicateValidation_okBTN = "duplicateValidation_okBTN";

    public static String FB_heManager_overflow_addHe = "heManager_overflow_addHe";
    public static String FB_heManager_overflow_tutorial = "heManager_overflow_tutorial";
    public static String FB_heManager_overflow_shop = "heManager_overflow_shop";
    public static String FB_heManager_overflow_logout = "heManager_overflow_logout";
    public static String FB_heManager_overflow_about = "heManager_overflow_about";

    public static String FB_addHe_back = "addHe_back";
    public static String FB_addHe_submitBTN = "addHe_submitBTN";
    public static String FB_addHe_discoverBTN = "addHe_discoverBTN";

    public static String FB_tutorial_back = "tutorial_back";
    public static String FB_tutorial_intro = "tutorial_intro";
    public static String FB_tutorial_gdoSetup = "tutorial_gdoSetup";
    public static String FB_tutorial_icSetup = "tutorial_icSetup";
    public static String FB_tutorial_sdSetup = "tutorial_sdSetup";

    /**
     * Obtains the Firebase Analytics instance for ctx and stores it in the shared field. Returns
     * true only when getInstance returned without throwing. On failure the field keeps its earlier
     * value, which is null on a first failed call, and calling init again just reassigns it.
     */
    public static boolean init(Context ctx){
        pLog.e("FIREBASE",TAG+"Init ... ");

        // Stays false unless the assignment below completes, so the return value reflects only
        // that step.
        boolean res = false;

        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            res = true;
            pLog.e("FIREBASE",TAG +"Init OK");
        } catch (Exception e) {
            // The exception itself is neither logged nor rethrown; callers learn of the failure
            // only through the false return.
            pLog.e("FIREBASE",TAG + "[ERROR] Init Fail");
        }

        return res;
    }

    /**
     * Sends eventName with no parameter bundle when sendCondition matches logServer, then writes a
     * debug line. For example, logEvent("1", FB_main_refreshBTN) sends "main_refreshBTN", while
     * logEvent("0", FB_main_refreshBTN) does nothing.
     */
    public static void logEvent(String sendCondition, String eventName) {
        // sendCondition is the receiver of equals, so it must not be null; logServer may be null
        // without harm here.
        if (sendCondition.equals(logServer)) {
            mFirebaseAnalytics.logEvent(eventName, null);
            pLog.d("FIREBASE",TAG + "[logEvent] "+eventName);
        }
    }

}
