package com.pelraria.hybriddash.core;

public final class R {
  private R() {}

  public static final class bool {
    public static int config_allow_simulation = 2130968576;

    public static int config_full_scene_catalog = 2130968577;

    private bool() {}
  }

  public static final class drawable {
    public static int ic_airflow = 2131165184;

    public static int ic_battery = 2131165185;

    public static int ic_bolt = 2131165186;

    public static int ic_circle = 2131165193;

    public static int ic_engine = 2131165194;

    public static int ic_fuel = 2131165195;

    public static int ic_gauge = 2131165196;

    public static int ic_grid_view = 2131165197;

    public static int ic_notification = 2131165199;

    public static int ic_route = 2131165200;

    public static int ic_thermometer = 2131165201;

    public static int ic_transparent = 2131165202;

    private drawable() {}
  }

  public static final class font {
    public static int archivo_variable = 2131230720;

    private font() {}
  }

  public static final class string {
    public static int action_reconnect = 2131558407;

    public static int auto_access_required_title = 2131558416;

    public static int auto_grid_page_title = 2131558417;

    public static int auto_trial_expired_desc = 2131558418;

    public static int auto_trial_expired_title = 2131558419;

    public static int connection_state_connected = 2131558434;

    public static int connection_state_connecting = 2131558435;

    public static int connection_state_disconnected = 2131558436;

    public static int connection_state_error = 2131558437;

    public static int dash_overlay_connecting = 2131558440;

    public static int dash_overlay_disconnected = 2131558441;

    public static int dash_overlay_error = 2131558442;

    public static int dash_overlay_license_required = 2131558443;

    public static int dash_overlay_stale_data = 2131558444;

    public static int dash_overlay_trial_expired = 2131558445;

    public static int dash_section_electric = 2131558446;

    public static int dash_section_engine = 2131558447;

    public static int dash_section_trip = 2131558448;

    public static int dash_simulated_data = 2131558449;

    public static int dash_trend_label = 2131558450;

    public static int guided_brake_idle = 2131558467;

    public static int guided_brake_press = 2131558468;

    public static int guided_brake_release = 2131558469;

    public static int guided_lever_d = 2131558470;

    public static int guided_lever_n = 2131558471;

    public static int guided_lever_p_end = 2131558472;

    public static int guided_lever_p_start = 2131558473;

    public static int guided_lever_r = 2131558474;

    public static int guided_lever_s = 2131558475;

    public static int guided_script_brake = 2131558476;

    public static int guided_script_lever = 2131558477;

    public static int guided_script_srange = 2131558478;

    public static int guided_srange_s1_end = 2131558479;

    public static int guided_srange_s1_start = 2131558480;

    public static int guided_srange_shift_to = 2131558481;

    public static int notification_channel_name = 2131558577;

    public static int notification_title = 2131558578;

    public static int scene_label_anticipo = 2131558610;

    public static int scene_label_benzina_alta = 2131558611;

    public static int scene_label_benzina_bassa = 2131558612;

    public static int scene_label_benzina_obiettivo = 2131558613;

    public static int scene_label_carica = 2131558614;

    public static int scene_label_carica_max = 2131558615;

    public static int scene_label_carica_min = 2131558616;

    public static int scene_label_carico = 2131558617;

    public static int scene_label_coppia_mg = 2131558618;

    public static int scene_label_corrente_12v = 2131558619;

    public static int scene_label_differenza_ruote = 2131558620;

    public static int scene_label_farfalla = 2131558621;

    public static int scene_label_frenata_eseguita = 2131558622;

    public static int scene_label_frenata_richiesta = 2131558623;

    public static int scene_label_giri_mg = 2131558624;

    public static int scene_label_media_viaggio = 2131558625;

    public static int scene_label_misfire_1 = 2131558626;

    public static int scene_label_misfire_2 = 2131558627;

    public static int scene_label_misfire_3 = 2131558628;

    public static int scene_label_misfire_4 = 2131558629;

    public static int scene_label_misfire_totale = 2131558630;

    public static int scene_label_pedale = 2131558631;

    public static int scene_label_pressione_olio = 2131558632;

    public static int scene_label_rpm = 2131558633;

    public static int scene_label_ruota_ad = 2131558634;

    public static int scene_label_ruota_as = 2131558635;

    public static int scene_label_ruota_pd = 2131558636;

    public static int scene_label_ruota_ps = 2131558637;

    public static int scene_label_stato_motore = 2131558638;

    public static int scene_label_temp_12v = 2131558639;

    public static int scene_label_temp_abitacolo = 2131558640;

    public static int scene_label_temp_ambiente = 2131558641;

    public static int scene_label_temp_aria = 2131558642;

    public static int scene_label_temp_batteria = 2131558643;

    public static int scene_label_temp_batteria_1 = 2131558644;

    public static int scene_label_temp_batteria_2 = 2131558645;

    public static int scene_label_temp_batteria_3 = 2131558646;

    public static int scene_label_temp_cambio = 2131558647;

    public static int scene_label_temp_catalizzatore = 2131558648;

    public static int scene_label_temp_inverter = 2131558649;

    public static int scene_label_temp_motore = 2131558650;

    public static int scene_label_temp_olio = 2131558651;

    public static int scene_label_termico = 2131558652;

    public static int scene_label_ventola = 2131558653;

    public static int scene_value_acceleratore = 2131558654;

    public static int scene_value_anticipo = 2131558655;

    public static int scene_value_benzina_alta = 2131558656;

    public static int scene_value_benzina_bassa = 2131558657;

    public static int scene_value_benzina_obiettivo = 2131558658;

    public static int scene_value_carica = 2131558659;

    public static int scene_value_carica_max = 2131558660;

    public static int scene_value_carica_min = 2131558661;

    public static int scene_value_carico_motore = 2131558662;

    public static int scene_value_consumo_istantaneo = 2131558663;

    public static int scene_value_coppia_motore_elettrico = 2131558664;

    public static int scene_value_corrente_12v = 2131558665;

    public static int scene_value_corrente_batteria_hv = 2131558666;

    public static int scene_value_differenza_ruote = 2131558667;

    public static int scene_value_distanza = 2131558668;

    public static int scene_value_farfalla = 2131558669;

    public static int scene_value_frenata_eseguita = 2131558670;

    public static int scene_value_frenata_richiesta = 2131558671;

    public static int scene_value_giri = 2131558672;

    public static int scene_value_giri_motore_elettrico = 2131558673;

    public static int scene_value_media_viaggio = 2131558674;

    public static int scene_value_misfire_1 = 2131558675;

    public static int scene_value_misfire_2 = 2131558676;

    public static int scene_value_misfire_3 = 2131558677;

    public static int scene_value_misfire_4 = 2131558678;

    public static int scene_value_misfire_totale = 2131558679;

    public static int scene_value_percentuale_ev = 2131558680;

    public static int scene_value_portata_aria = 2131558681;

    public static int scene_value_potenza_batteria = 2131558682;

    public static int scene_value_potenza_termica = 2131558683;

    public static int scene_value_pressione_freni = 2131558684;

    public static int scene_value_pressione_olio = 2131558685;

    public static int scene_value_ruota_ad = 2131558686;

    public static int scene_value_ruota_as = 2131558687;

    public static int scene_value_ruota_pd = 2131558688;

    public static int scene_value_ruota_ps = 2131558689;

    public static int scene_value_stato_motore = 2131558690;

    public static int scene_value_temp_12v = 2131558691;

    public static int scene_value_temp_batteria_1 = 2131558692;

    public static int scene_value_temp_batteria_2 = 2131558693;

    public static int scene_value_temp_batteria_3 = 2131558694;

    public static int scene_value_temperatura_abitacolo = 2131558695;

    public static int scene_value_temperatura_aria_aspirata = 2131558696;

    public static int scene_value_temperatura_batteria = 2131558697;

    public static int scene_value_temperatura_catalizzatore = 2131558698;

    public static int scene_value_temperatura_esterna = 2131558699;

    public static int scene_value_temperatura_inverter = 2131558700;

    public static int scene_value_temperatura_olio = 2131558701;

    public static int scene_value_temperatura_olio_cambio = 2131558702;

    public static int scene_value_temperatura_refrigerante = 2131558703;

    public static int scene_value_tensione_12v = 2131558704;

    public static int scene_value_tensione_batteria_hv = 2131558705;

    public static int scene_value_ventola_batteria = 2131558706;

    public static int scene_value_vuoto = 2131558707;

    public static int slot_pos_fascia = 2131558710;

    public static int slot_pos_primo = 2131558711;

    public static int slot_pos_quarto = 2131558712;

    public static int slot_pos_secondo = 2131558713;

    public static int slot_pos_sesto = 2131558714;

    public static int slot_pos_settimo = 2131558715;

    public static int slot_pos_terzo = 2131558716;

    public static int transport_error_bluetooth_off = 2131558739;

    public static int transport_error_bluetooth_permission = 2131558740;

    public static int transport_error_connect_failed = 2131558741;

    public static int transport_error_connection_lost = 2131558742;

    public static int transport_error_no_bluetooth = 2131558743;

    public static int transport_error_no_dongle = 2131558744;

    public static int transport_error_no_replay_log = 2131558745;

    public static int transport_error_permission_missing = 2131558746;

    public static int transport_error_replay_missing = 2131558747;

    public static int transport_error_replay_unreadable = 2131558748;

    public static int transport_error_timeout = 2131558749;

    private string() {}
  }
}
