package com.pelraria.autolock;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int access_activate = 2131558400;

    public static int access_remaining = 2131558401;

    public static int access_retry = 2131558402;

    public static int access_setup_online = 2131558403;

    public static int access_start_trial = 2131558404;

    public static int access_trial_assigned = 2131558405;

    public static int access_unlocked = 2131558406;

    public static int adapter_banner_affiliate_disclosure = 2131558408;

    public static int adapter_banner_button = 2131558409;

    public static int adapter_banner_desc = 2131558410;

    public static int adapter_banner_title = 2131558411;

    public static int app_name = 2131558415;

    public static int automations_section_title = 2131558420;

    public static int connection_button_connect = 2131558430;

    public static int connection_button_disconnect = 2131558431;

    public static int connection_mode_bluetooth = 2131558432;

    public static int connection_mode_label = 2131558433;

    public static int connection_state_connected = 2131558434;

    public static int connection_state_connecting = 2131558435;

    public static int connection_state_disconnected = 2131558436;

    public static int connection_state_error = 2131558437;

    public static int connection_status_label = 2131558438;

    public static int connection_title = 2131558439;

    public static int dashboard_settings_link = 2131558451;

    public static int disclaimer_accept_button = 2131558454;

    public static int disclaimer_body = 2131558455;

    public static int disclaimer_checkbox = 2131558456;

    public static int disclaimer_title = 2131558457;

    public static int doors_button_lock = 2131558458;

    public static int doors_button_unlock = 2131558459;

    public static int doors_command_failed = 2131558460;

    public static int doors_command_sent = 2131558461;

    public static int doors_lock_state_label = 2131558462;

    public static int doors_section_title = 2131558463;

    public static int doors_status_locked = 2131558464;

    public static int doors_status_unlocked = 2131558465;

    public static int license_activate_button = 2131558484;

    public static int license_identifying = 2131558485;

    public static int license_intro = 2131558486;

    public static int license_key_label = 2131558487;

    public static int license_release_and_retry = 2131558488;

    public static int license_result_invalid = 2131558489;

    public static int license_result_limit = 2131558490;

    public static int license_result_network = 2131558491;

    public static int license_result_no_vehicle = 2131558492;

    public static int license_result_success = 2131558493;

    public static int license_result_tampered = 2131558494;

    public static int license_result_wrong_product = 2131558495;

    public static int license_settings_count = 2131558496;

    public static int license_settings_key = 2131558497;

    public static int license_settings_no_key = 2131558498;

    public static int license_settings_release = 2131558499;

    public static int license_settings_release_desc = 2131558500;

    public static int license_settings_release_failed = 2131558501;

    public static int license_settings_release_stored = 2131558502;

    public static int license_settings_release_stored_desc = 2131558503;

    public static int license_settings_released = 2131558504;

    public static int license_settings_title = 2131558505;

    public static int license_title = 2131558506;

    public static int license_vehicle_adapter = 2131558507;

    public static int license_vehicle_vin = 2131558508;

    public static int paywall_billing_unavailable = 2131558579;

    public static int paywall_buy_button = 2131558580;

    public static int paywall_buy_button_no_price = 2131558581;

    public static int paywall_dismiss_button = 2131558582;

    public static int paywall_expired = 2131558760;

    public static int paywall_feature_1 = 2131558583;

    public static int paywall_feature_2 = 2131558584;

    public static int paywall_feature_3 = 2131558585;

    public static int paywall_feature_4 = 2131558761;

    public static int paywall_features_title = 2131558762;

    public static int paywall_message_trial = 2131558763;

    public static int paywall_restore_button = 2131558586;

    public static int paywall_subtitle = 2131558587;

    public static int paywall_title = 2131558588;

    public static int pref_lock_shift_desc = 2131558589;

    public static int pref_lock_shift_title = 2131558590;

    public static int pref_lock_speed_desc = 2131558591;

    public static int pref_lock_speed_title = 2131558592;

    public static int pref_shift_disabled_by_speed_desc = 2131558593;

    public static int pref_speed_threshold_label = 2131558594;

    public static int pref_unlock_park_desc = 2131558595;

    public static int pref_unlock_park_title = 2131558596;

    public static int pro_active_badge = 2131558597;

    public static int purchase_activating = 2131558598;

    public static int purchase_after_checkout = 2131558599;

    public static int purchase_browser_unavailable = 2131558600;

    public static int purchase_buy_button = 2131558764;

    public static int purchase_final_journey = 2131558601;

    public static int purchase_have_key = 2131558602;

    public static int purchase_hide_key = 2131558603;

    public static int purchase_lifetime = 2131558604;

    public static int purchase_return_hint = 2131558605;

    public static int purchase_trial_ended = 2131558606;

    public static int purchase_unlock = 2131558607;

    public static int settings_section_obd_dongle = 2131558709;

    public static int theme_mode_dark = 2131558725;

    public static int theme_mode_label = 2131558726;

    public static int theme_mode_light = 2131558727;

    public static int theme_section_title = 2131558728;

    public static int theme_style_classic = 2131558729;

    public static int theme_style_label = 2131558730;

    public static int theme_style_modern = 2131558731;

    public static int transport_bluetooth_off = 2131558734;

    public static int transport_bluetooth_permission_needed = 2131558735;

    public static int transport_btn_bluetooth_settings = 2131558736;

    public static int transport_btn_check_again = 2131558737;

    public static int transport_classic_spp_notice = 2131558738;

    public static int transport_grant_permissions = 2131558750;

    public static int transport_no_device_selected = 2131558751;

    public static int transport_no_paired_devices = 2131558752;

    public static int transport_open_system_settings = 2131558753;

    public static int transport_permission_denied_permanent = 2131558754;

    public static int transport_select_device_first = 2131558755;

    public static int transport_selected_device_label = 2131558756;

    public static int trial_expired_badge = 2131558757;

    public static int trial_remaining_badge = 2131558758;

    public static int trip_completed_toast = 2131558759;
  }

  public static final class style {
    private style() {}

    public static int Theme_AutoLock = 2131623945;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131165198;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131492864;

    public static int ic_launcher_foreground = 2131492865;

    public static int ic_launcher_monochrome = 2131492866;
  }

  public static final class bool {
    private bool() {}

    public static int config_allow_simulation = 2130968576;
  }
}
