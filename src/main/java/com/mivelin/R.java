package com.mivelin;

public final class R {
    public static final class anim {
        public static final int anim_circle=0x7f050000;
        public static final int anim_load=0x7f050001;
        public static final int bottomitem_in=0x7f050002;
        public static final int favresponse=0x7f050003;
        public static final int menuenter=0x7f050004;
        public static final int menuexit=0x7f050005;
        public static final int push_left_in=0x7f050006;
        public static final int push_left_out=0x7f050007;
        public static final int push_right_in=0x7f050008;
        public static final int push_right_out=0x7f050009;
        public static final int topitem_in=0x7f05000a;
        public static final int umeng_socialize_fade_in=0x7f05000b;
        public static final int umeng_socialize_fade_out=0x7f05000c;
        public static final int umeng_socialize_shareboard_animation_in=0x7f05000d;
        public static final int umeng_socialize_shareboard_animation_out=0x7f05000e;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f05000f;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f050010;
    }
    public static final class attr {
        public static final int border_color=0x7f01000c;
        public static final int border_overlay=0x7f01000d;
        public static final int border_width=0x7f01000b;
        public static final int cardBackgroundColor=0x7f010000;
        public static final int cardCornerRadius=0x7f010001;
        public static final int cardElevation=0x7f010002;
        public static final int cardMaxElevation=0x7f010003;
        public static final int cardPreventCornerOverlap=0x7f010005;
        public static final int cardUseCompatPadding=0x7f010004;
        public static final int contentPadding=0x7f010006;
        public static final int contentPaddingBottom=0x7f01000a;
        public static final int contentPaddingLeft=0x7f010007;
        public static final int contentPaddingRight=0x7f010008;
        public static final int contentPaddingTop=0x7f010009;
        public static final int dot_radius=0x7f01000e;
        public static final int dot_selected_color=0x7f010011;
        public static final int dot_span=0x7f01000f;
        public static final int dot_unselected_color=0x7f010010;
        public static final int isEnable=0x7f010030;
        public static final int itemNumber=0x7f01002b;
        public static final int lineColor=0x7f01002c;
        public static final int lineHeight=0x7f01002d;
        public static final int maskHight=0x7f01002e;
        public static final int more_action_dot_color=0x7f010015;
        public static final int more_action_dot_radius=0x7f010013;
        public static final int more_action_dot_span=0x7f010014;
        public static final int noEmpty=0x7f01002f;
        public static final int normalTextColor=0x7f010026;
        public static final int normalTextSize=0x7f010027;
        public static final int ptr_content=0x7f010018;
        public static final int ptr_duration_to_close=0x7f01001b;
        public static final int ptr_duration_to_close_header=0x7f01001c;
        public static final int ptr_header=0x7f010017;
        public static final int ptr_keep_header_when_refresh=0x7f01001e;
        public static final int ptr_pull_to_fresh=0x7f01001d;
        public static final int ptr_ratio_of_header_height_to_refresh=0x7f01001a;
        public static final int ptr_resistance=0x7f010019;
        public static final int ptr_rotate_ani_time=0x7f010016;
        public static final int scrollheaderframe_conent_container=0x7f010020;
        public static final int scrollheaderframe_disable=0x7f010022;
        public static final int scrollheaderframe_footer=0x7f010021;
        public static final int scrollheaderframe_header=0x7f01001f;
        public static final int selectedTextColor=0x7f010028;
        public static final int selectedTextSize=0x7f010029;
        public static final int slider_banner_indicator=0x7f010023;
        public static final int slider_banner_pager=0x7f010024;
        public static final int slider_banner_time_interval=0x7f010025;
        public static final int trimLength=0x7f010012;
        public static final int unitHight=0x7f01002a;
    }
    public static final class color {
        public static final int bg=0x7f090000;
        public static final int bg_gap=0x7f090001;
        public static final int bg_light=0x7f090002;
        public static final int bg_light_overlay=0x7f090003;
        public static final int bg_transparent=0x7f090004;
        public static final int black=0x7f090005;
        public static final int blue=0x7f090006;
        public static final int cardview_dark_background=0x7f090007;
        public static final int cardview_light_background=0x7f090008;
        public static final int cardview_shadow_end_color=0x7f090009;
        public static final int cardview_shadow_start_color=0x7f09000a;
        public static final int comment_username=0x7f09000b;
        public static final int cube_holo_blue_bright=0x7f09000c;
        public static final int cube_holo_blue_dark=0x7f09000d;
        public static final int cube_holo_blue_light=0x7f09000e;
        public static final int cube_holo_green_dark=0x7f09000f;
        public static final int cube_holo_green_light=0x7f090010;
        public static final int cube_holo_orange_dark=0x7f090011;
        public static final int cube_holo_orange_light=0x7f090012;
        public static final int cube_holo_purple=0x7f090013;
        public static final int cube_holo_red_dark=0x7f090014;
        public static final int cube_holo_red_light=0x7f090015;
        public static final int cube_mints_333333=0x7f090016;
        public static final int cube_mints_4d90fe=0x7f090017;
        public static final int cube_mints_666666=0x7f090018;
        public static final int cube_mints_999999=0x7f090019;
        public static final int cube_mints_app_base_background=0x7f09001a;
        public static final int cube_mints_base_font_color=0x7f09001b;
        public static final int cube_mints_black=0x7f09001c;
        public static final int cube_mints_cccccc=0x7f09001d;
        public static final int cube_mints_f1f1f1=0x7f09001e;
        public static final int cube_mints_main_color=0x7f09001f;
        public static final int cube_mints_white=0x7f090020;
        public static final int dark=0x7f090021;
        public static final int dark_gray=0x7f090022;
        public static final int dating_place=0x7f090023;
        public static final int favorited_peopletxt=0x7f090024;
        public static final int favorited_text=0x7f090025;
        public static final int frame=0x7f090026;
        public static final int funcbtn_bgcolor=0x7f090027;
        public static final int gray=0x7f090028;
        public static final int green=0x7f090029;
        public static final int label_color=0x7f09002a;
        public static final int list_circle_color=0x7f09002b;
        public static final int list_header_color=0x7f09002c;
        public static final int listitem_namearea_bg=0x7f09002d;
        public static final int numbg_blue=0x7f09002e;
        public static final int overlay_bg=0x7f09002f;
        public static final int popup_bg=0x7f090030;
        public static final int popup_border=0x7f090031;
        public static final int popupmenu_textcolor=0x7f090032;
        public static final int red=0x7f090033;
        public static final int shareme_favtext=0x7f090034;
        public static final int tablehdr_bg=0x7f090035;
        public static final int title_blue=0x7f090036;
        public static final int title_color=0x7f090037;
        public static final int transparent=0x7f090038;
        public static final int type_popup_bg=0x7f090039;
        public static final int type_popup_bg_light=0x7f09003a;
        public static final int umeng_socialize_color_group=0x7f09003b;
        public static final int umeng_socialize_comments_bg=0x7f09003c;
        public static final int umeng_socialize_divider=0x7f09003d;
        public static final int umeng_socialize_edit_bg=0x7f09003e;
        public static final int umeng_socialize_grid_divider_line=0x7f09003f;
        public static final int umeng_socialize_list_item_bgcolor=0x7f090040;
        public static final int umeng_socialize_list_item_textcolor=0x7f090041;
        public static final int umeng_socialize_text_friends_list=0x7f090042;
        public static final int umeng_socialize_text_share_content=0x7f090043;
        public static final int umeng_socialize_text_time=0x7f090044;
        public static final int umeng_socialize_text_title=0x7f090045;
        public static final int umeng_socialize_text_ucenter=0x7f090046;
        public static final int umeng_socialize_ucenter_bg=0x7f090047;
        public static final int white=0x7f090048;
    }
    public static final class dimen {
        public static final int aboutme_indicator_size=0x7f070001;
        public static final int aboutme_label_width=0x7f070002;
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070003;
        public static final int alphabet_size=0x7f070004;
        public static final int badreason_width=0x7f070005;
        public static final int big_margin=0x7f070006;
        public static final int bottom_button_textsize=0x7f070007;
        public static final int cardview_compat_inset_shadow=0x7f070008;
        public static final int cardview_default_elevation=0x7f070009;
        public static final int cardview_default_radius=0x7f07000a;
        public static final int chat_editor_height=0x7f07000b;
        public static final int chathis_item_animsize=0x7f07000c;
        public static final int chathis_item_avarta_size=0x7f07000d;
        public static final int chathis_item_margin=0x7f07000e;
        public static final int chathis_item_newsize=0x7f07000f;
        public static final int chathis_time_height=0x7f070010;
        public static final int chatsetting_avatar_size=0x7f070011;
        public static final int city_grid_spacing=0x7f070012;
        public static final int city_list_content_margin=0x7f070013;
        public static final int city_list_content_marginleft=0x7f070014;
        public static final int city_list_item_margin=0x7f070015;
        public static final int city_list_item_textsize=0x7f070016;
        public static final int citylist_curcity_margin=0x7f070017;
        public static final int citylist_curcity_textsize=0x7f070018;
        public static final int contact_chathint_rightmargin=0x7f070019;
        public static final int contact_item_avarta_height=0x7f07001a;
        public static final int contact_item_avarta_size=0x7f07001b;
        public static final int contact_item_gap=0x7f07001c;
        public static final int contact_item_offcialgroup_height=0x7f07001d;
        public static final int contact_item_time_width=0x7f07001e;
        public static final int contact_item_username_textsize=0x7f07001f;
        public static final int cube_mints_content_view_padding=0x7f070020;
        public static final int cube_mints_header_height=0x7f070021;
        public static final int dating_func_btn_height=0x7f070022;
        public static final int dating_func_btn_width=0x7f070023;
        public static final int dating_photo_grid_width2=0x7f070024;
        public static final int dirsel_name_dirlist_height=0x7f070025;
        public static final int dirsel_name_textsize=0x7f070026;
        public static final int dirsel_thumb_photosize=0x7f070027;
        public static final int editor_paddingh=0x7f070028;
        public static final int editor_paddingv=0x7f070029;
        public static final int edittext_margin=0x7f07002a;
        public static final int embeded_progress_size=0x7f07002b;
        public static final int feedback_edittext_height=0x7f07002c;
        public static final int forum_item_avarta_size=0x7f07002d;
        public static final int forum_item_h1=0x7f07002e;
        public static final int forum_plate_itemspacing=0x7f07002f;
        public static final int forum_plate_picturesize=0x7f070030;
        public static final int forum_posts_textsize=0x7f070031;
        public static final int forum_tag_textsize=0x7f070032;
        public static final int func_bottombtn_height=0x7f070033;
        public static final int func_btn2_width=0x7f070034;
        public static final int func_btn3_width=0x7f070035;
        public static final int func_btn4_width=0x7f070036;
        public static final int func_btn_height=0x7f070037;
        public static final int func_btn_margin=0x7f070038;
        public static final int func_btn_padding=0x7f070039;
        public static final int gap_height=0x7f07003a;
        public static final int group_announcement_width=0x7f07003b;
        public static final int group_info_indwidth=0x7f07003c;
        public static final int group_infoheader_logosize=0x7f07003d;
        public static final int group_infolabel_width=0x7f07003e;
        public static final int group_infomember_avatarsize=0x7f07003f;
        public static final int group_list_logosize=0x7f070040;
        public static final int group_logo_size=0x7f070041;
        public static final int guide_page_indicator_bottom=0x7f070042;
        public static final int guide_page_indicator_margin=0x7f070043;
        public static final int guide_page_indicator_size=0x7f070044;
        public static final int guide_page_login_btnbtm_margin=0x7f070045;
        public static final int guide_page_login_btnlr_margin=0x7f070046;
        public static final int guide_page_login_btnside_margin=0x7f070047;
        public static final int guide_page_login_btntxt_size=0x7f070048;
        public static final int guide_page_login_logo_height=0x7f070049;
        public static final int guide_page_login_logo_margin=0x7f07004a;
        public static final int hurge_margin=0x7f07004b;
        public static final int id_auth_label_margin=0x7f07004c;
        public static final int id_auth_label_width=0x7f07004d;
        public static final int id_auth_margintop=0x7f07004e;
        public static final int id_auth_photo_size=0x7f07004f;
        public static final int large_margin=0x7f070050;
        public static final int latest_chat_item_avarta_height=0x7f070051;
        public static final int latest_chat_item_avarta_size=0x7f070052;
        public static final int latest_chat_item_gap=0x7f070053;
        public static final int latest_chat_item_info_width=0x7f070054;
        public static final int latest_chat_line_height=0x7f070055;
        public static final int latest_chat_unread_size=0x7f070056;
        public static final int latest_chat_username_height=0x7f070057;
        public static final int line_height=0x7f070058;
        public static final int linegap_normal=0x7f070059;
        public static final int login_agreement_margin_top=0x7f07005a;
        public static final int login_avatar_margin_top=0x7f07005b;
        public static final int login_avatar_size=0x7f07005c;
        public static final int login_countrycode_margin_top=0x7f07005d;
        public static final int login_forget_something_margin_bottom=0x7f07005e;
        public static final int login_login_margin_lr=0x7f07005f;
        public static final int login_nextbtn_margin_top=0x7f070060;
        public static final int login_username_margin_lr=0x7f070061;
        public static final int login_username_margin_top=0x7f070062;
        public static final int lookup_funcbtn_iconsize=0x7f070063;
        public static final int lookup_funcbtn_textsize=0x7f070064;
        public static final int lookup_item_height=0x7f070065;
        public static final int lookup_item_name_leftmargin=0x7f070066;
        public static final int lookup_recomendation_height=0x7f070067;
        public static final int lookup_recomendation_indicator_margin=0x7f070068;
        public static final int lookup_recomendation_indicator_size=0x7f070069;
        public static final int lookup_recomendation_margin=0x7f07006a;
        public static final int main_address_titlecheck_width=0x7f07006b;
        public static final int main_chat_mainlist_margin=0x7f07006c;
        public static final int main_chathint_rightmargin=0x7f07006d;
        public static final int main_indicator_centergap=0x7f07006e;
        public static final int main_indicator_height=0x7f07006f;
        public static final int main_indicator_margin=0x7f070070;
        public static final int main_indicator_marginh=0x7f070071;
        public static final int map_funcbtn_margin=0x7f070072;
        public static final int map_funcbtn_size=0x7f070073;
        public static final int map_olavatar_size=0x7f070074;
        public static final int map_title_margin=0x7f070075;
        public static final int mine_album_height=0x7f070076;
        public static final int mine_avarta_margin_end=0x7f070077;
        public static final int mine_avarta_size=0x7f070078;
        public static final int mine_gender_height=0x7f070079;
        public static final int mine_gender_topleft=0x7f07007a;
        public static final int mine_gender_width=0x7f07007b;
        public static final int mine_icon_height=0x7f07007c;
        public static final int mine_icon_width=0x7f07007d;
        public static final int mine_info_textsize=0x7f07007e;
        public static final int mine_label_margin_start=0x7f07007f;
        public static final int mine_label_width=0x7f070080;
        public static final int mine_line_margin=0x7f070081;
        public static final int mine_mix_height=0x7f070082;
        public static final int mine_status_margin_end=0x7f070083;
        public static final int mine_status_margin_start=0x7f070084;
        public static final int mine_text_line_height=0x7f070085;
        public static final int mine_username_height=0x7f070086;
        public static final int minedata_avarta_size=0x7f070087;
        public static final int minedata_bottombtn_height=0x7f070088;
        public static final int minedata_editor_height=0x7f070089;
        public static final int misc_btn_height=0x7f07008a;
        public static final int nearby_people_avarta_margin=0x7f07008b;
        public static final int nearby_people_avarta_size=0x7f07008c;
        public static final int nearby_people_distancetextsize=0x7f07008d;
        public static final int nearby_people_favmargin_end=0x7f07008e;
        public static final int nearby_people_info_width=0x7f07008f;
        public static final int nearby_people_item_gap=0x7f070090;
        public static final int nearby_people_line_height=0x7f070091;
        public static final int nearby_people_text_margin=0x7f070092;
        public static final int nearby_people_username_height=0x7f070093;
        public static final int nearby_people_username_textsize=0x7f070094;
        public static final int newdating_label_width=0x7f070095;
        public static final int newfriend_item_avarta_size=0x7f070096;
        public static final int newfriend_item_btn_width=0x7f070097;
        public static final int newfriend_item_gap=0x7f070098;
        public static final int newfriend_item_username_height=0x7f070099;
        public static final int newfriend_item_username_textsize=0x7f07009a;
        public static final int newmsg_item_avatarsize=0x7f07009b;
        public static final int newmsg_item_favsize=0x7f07009c;
        public static final int newmsg_item_height=0x7f07009d;
        public static final int newmsg_item_photosize=0x7f07009e;
        public static final int newshareme_editor_height=0x7f07009f;
        public static final int newshareme_line_margin=0x7f0700a0;
        public static final int newshareme_photogrid_margin=0x7f0700a1;
        public static final int normal_content_textsize=0x7f0700a2;
        public static final int normal_label_textsize=0x7f0700a3;
        public static final int normal_margin=0x7f0700a4;
        public static final int photo_check_margin=0x7f0700a5;
        public static final int photo_grid_margin=0x7f0700a6;
        public static final int photo_grid_spacing=0x7f0700a7;
        public static final int photo_grid_spacing_bonus=0x7f0700a8;
        public static final int photo_grid_spacing_v=0x7f0700a9;
        public static final int photo_grid_topbonus=0x7f0700aa;
        public static final int photo_grid_width2=0x7f0700ab;
        public static final int photo_grid_width3=0x7f0700ac;
        public static final int photo_item_height3=0x7f0700ad;
        public static final int photo_item_height4=0x7f0700ae;
        public static final int photoprev_btmbtn_height=0x7f0700af;
        public static final int photoprev_btmbtn_marginh=0x7f0700b0;
        public static final int photoprev_btmbtn_size=0x7f0700b1;
        public static final int photoprev_button_margin=0x7f0700b2;
        public static final int photoprev_check_textsize=0x7f0700b3;
        public static final int popup_btnmargin=0x7f0700b4;
        public static final int progress_btnsize=0x7f0700b5;
        public static final int register_add_photo_marginleft=0x7f0700b6;
        public static final int register_add_photo_margintop=0x7f0700b7;
        public static final int register_add_photo_size=0x7f0700b8;
        public static final int register_area_height=0x7f0700b9;
        public static final int register_area_linegap=0x7f0700ba;
        public static final int register_countrycode_padding=0x7f0700bb;
        public static final int register_edit_paddingv=0x7f0700bc;
        public static final int register_gap=0x7f0700bd;
        public static final int register_get_verifycode_btnheight=0x7f0700be;
        public static final int register_get_verifycode_phoneno_wdith=0x7f0700bf;
        public static final int register_get_verifycode_textsize=0x7f0700c0;
        public static final int register_hint_margin=0x7f0700c1;
        public static final int register_item_name_margin=0x7f0700c2;
        public static final int register_item_name_width=0x7f0700c3;
        public static final int register_telno_width=0x7f0700c4;
        public static final int setting_area_linegap=0x7f0700c5;
        public static final int setting_button_height=0x7f0700c6;
        public static final int setting_button_padding=0x7f0700c7;
        public static final int setting_button_textsize=0x7f0700c8;
        public static final int shareme_detail_btn_height=0x7f0700c9;
        public static final int shareme_detail_btn_width=0x7f0700ca;
        public static final int shareme_detail_comment_avatarsize=0x7f0700cb;
        public static final int shareme_detail_commentedit_height=0x7f0700cc;
        public static final int shareme_detail_commentedit_margin=0x7f0700cd;
        public static final int shareme_detail_commentlst_marginh=0x7f0700ce;
        public static final int shareme_detail_commentlst_marginv=0x7f0700cf;
        public static final int shareme_detail_commentlst_width=0x7f0700d0;
        public static final int shareme_detail_photodetail_size=0x7f0700d1;
        public static final int shareme_detail_praise_avatarmargin=0x7f0700d2;
        public static final int shareme_detail_praise_avatarsize=0x7f0700d3;
        public static final int shareme_func_btn_gap=0x7f0700d4;
        public static final int shareme_func_btn_height=0x7f0700d5;
        public static final int shareme_func_btn_margin=0x7f0700d6;
        public static final int shareme_func_btn_width=0x7f0700d7;
        public static final int shareme_func_btntxt_margin=0x7f0700d8;
        public static final int shareme_func_btntxt_minwidth=0x7f0700d9;
        public static final int shareme_item_avarta_size=0x7f0700da;
        public static final int shareme_item_avatar_marginleft=0x7f0700db;
        public static final int shareme_item_gap=0x7f0700dc;
        public static final int shareme_item_gender_height=0x7f0700dd;
        public static final int shareme_item_line_height=0x7f0700de;
        public static final int shareme_item_maxheight=0x7f0700df;
        public static final int shareme_list_divider_height=0x7f0700e0;
        public static final int shareme_message_marginstart=0x7f0700e1;
        public static final int shareme_photo1_size=0x7f0700e2;
        public static final int shareme_photo2_size=0x7f0700e3;
        public static final int shareme_photo3_size=0x7f0700e4;
        public static final int shareme_photogrid_margin=0x7f0700e5;
        public static final int shareme_username_height=0x7f0700e6;
        public static final int shareme_username_margin=0x7f0700e7;
        public static final int shareme_username_textsize=0x7f0700e8;
        public static final int small_margin=0x7f0700e9;
        public static final int sndrec_hint_size=0x7f0700ea;
        public static final int sortlist_indicator_width=0x7f0700eb;
        public static final int sortlist_search_height=0x7f0700ec;
        public static final int tablehdr_oneline_height=0x7f0700ed;
        public static final int tag_height=0x7f0700ee;
        public static final int tag_margin=0x7f0700ef;
        public static final int tag_padding=0x7f0700f0;
        public static final int text_margintop=0x7f0700f1;
        public static final int textmore_size=0x7f0700f2;
        public static final int textsel_height=0x7f0700f3;
        public static final int textsel_width=0x7f0700f4;
        public static final int title_area_height=0x7f0700f5;
        public static final int title_btn_height=0x7f0700f6;
        public static final int title_btn_padding=0x7f0700f7;
        public static final int title_btntext_size=0x7f0700f8;
        public static final int title_height=0x7f0700f9;
        public static final int title_text_margin=0x7f0700fa;
        public static final int title_text_size=0x7f0700fb;
        public static final int typeselector_daysize=0x7f0700fc;
        public static final int typeselector_iconsize=0x7f0700fd;
        public static final int typeselector_sloganbottom=0x7f0700fe;
        public static final int typeselector_slogansize=0x7f0700ff;
        public static final int typeselector_slogantop=0x7f070100;
        public static final int typeselector_typesize=0x7f070101;
        public static final int typeselector_weekdaysize=0x7f070102;
        public static final int umeng_socialize_pad_window_height=0x7f070103;
        public static final int umeng_socialize_pad_window_width=0x7f070104;
        public static final int userabstract_height=0x7f070105;
        public static final int useralbum_divider_height=0x7f070106;
        public static final int useralbum_photogrid_margin=0x7f070107;
        public static final int useralbum_preview_photosize=0x7f070108;
        public static final int useralbum_time_textsize=0x7f070109;
        public static final int useralbum_time_width=0x7f07010a;
        public static final int useralbum_timeday_textsize=0x7f07010b;
        public static final int userdetail_album_height=0x7f07010c;
        public static final int userdetail_album_margin=0x7f07010d;
        public static final int userdetail_album_marginend=0x7f07010e;
        public static final int userdetail_bottom_margin=0x7f07010f;
        public static final int userdetail_line_margin=0x7f070110;
        public static final int userdetail_location_margin=0x7f070111;
        public static final int userdetail_location_size=0x7f070112;
        public static final int userdetail_msg_maxheight=0x7f070113;
        public static final int userdetail_saysome_paddingend=0x7f070114;
        public static final int userdetail_shareme_height=0x7f070115;
        public static final int userdetail_singleline_height=0x7f070116;
        public static final int userdetail_tab_height=0x7f070117;
        public static final int userdetail_tab_textmargin=0x7f070118;
        public static final int yesno_dialog_btn_textsize=0x7f070119;
        public static final int yesno_dialog_btnpadding=0x7f07011a;
        public static final int yesno_dialog_marginbottom=0x7f07011b;
        public static final int yesno_dialog_marginh=0x7f07011c;
        public static final int yesno_dialog_margintop=0x7f07011d;
        public static final int yesno_dialog_msg_textsize=0x7f07011e;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int add_favorite=0x7f020001;
        public static final int add_photo=0x7f020002;
        public static final int addfav_people=0x7f020003;
        public static final int anim_play_recv=0x7f020004;
        public static final int anim_play_send=0x7f020005;
        public static final int arrow_right=0x7f020006;
        public static final int avatar_bind_username=0x7f020007;
        public static final int avatar_holder=0x7f020008;
        public static final int bad_report=0x7f020009;
        public static final int bordless_dialog_bg=0x7f02000a;
        public static final int bordless_frame=0x7f02000b;
        public static final int bordless_radius_frame=0x7f02000c;
        public static final int bordless_roundcorner_frame=0x7f02000d;
        public static final int bordless_transpantbit_frame=0x7f02000e;
        public static final int bottom_btn_left=0x7f02000f;
        public static final int bottom_btn_right=0x7f020010;
        public static final int boy=0x7f020011;
        public static final int btn_center_normal=0x7f020012;
        public static final int btn_center_selected=0x7f020013;
        public static final int btn_center_selector=0x7f020014;
        public static final int button_normal=0x7f020015;
        public static final int button_selected=0x7f020016;
        public static final int button_selector=0x7f020017;
        public static final int button_small_selector=0x7f020018;
        public static final int cancel=0x7f020019;
        public static final int chatfrom_bg_focused=0x7f02001a;
        public static final int chatfrom_bg_normal=0x7f02001b;
        public static final int chatfrom_selector=0x7f02001c;
        public static final int chatfrom_voice_playing=0x7f02001d;
        public static final int chatfrom_voice_playing_f1=0x7f02001e;
        public static final int chatfrom_voice_playing_f2=0x7f02001f;
        public static final int chatfrom_voice_playing_f3=0x7f020020;
        public static final int chatto_bg_focused=0x7f020021;
        public static final int chatto_bg_normal=0x7f020022;
        public static final int chatto_selector=0x7f020023;
        public static final int chatto_voice_playing=0x7f020024;
        public static final int chatto_voice_playing_f1=0x7f020025;
        public static final int chatto_voice_playing_f2=0x7f020026;
        public static final int chatto_voice_playing_f3=0x7f020027;
        public static final int check_box_selector=0x7f020028;
        public static final int check_selector=0x7f020029;
        public static final int comment=0x7f02002a;
        public static final int contact_normal=0x7f02002b;
        public static final int contact_selected=0x7f02002c;
        public static final int cube_mints_icon_top_back=0x7f02002d;
        public static final int cube_mints_update_progressbar=0x7f02002e;
        public static final int dating=0x7f02002f;
        public static final int days=0x7f020030;
        public static final int delete=0x7f020031;
        public static final int dialog_bg=0x7f020032;
        public static final int divider=0x7f020033;
        public static final int divider_h=0x7f020034;
        public static final int divider_shape=0x7f020035;
        public static final int edit_normal=0x7f020036;
        public static final int edit_selected=0x7f020037;
        public static final int edit_selector=0x7f020038;
        public static final int favorite_selector=0x7f020039;
        public static final int favorited=0x7f02003a;
        public static final int favorited_people=0x7f02003b;
        public static final int fillin_text_selector=0x7f02003c;
        public static final int fillinbtn_selector=0x7f02003d;
        public static final int find_normal=0x7f02003e;
        public static final int find_selected=0x7f02003f;
        public static final int forum=0x7f020040;
        public static final int funcbtn_text_selector=0x7f020041;
        public static final int girl=0x7f020042;
        public static final int gohome=0x7f020043;
        public static final int gray_frame=0x7f020044;
        public static final int group_announcement=0x7f020045;
        public static final int huzhu_forum=0x7f020046;
        public static final int ic_check_box_disselected=0x7f020047;
        public static final int ic_check_box_selected=0x7f020048;
        public static final int ic_launcher=0x7f020049;
        public static final int image_holder=0x7f02004a;
        public static final int imgbtn_selector=0x7f02004b;
        public static final int item_name_selector=0x7f02004c;
        public static final int kbbtn_selector=0x7f02004d;
        public static final int keyboard_normal=0x7f02004e;
        public static final int keyboard_pressed=0x7f02004f;
        public static final int line=0x7f020050;
        public static final int list=0x7f020051;
        public static final int loading_center1=0x7f020052;
        public static final int loading_center10=0x7f020053;
        public static final int loading_center11=0x7f020054;
        public static final int loading_center12=0x7f020055;
        public static final int loading_center2=0x7f020056;
        public static final int loading_center3=0x7f020057;
        public static final int loading_center4=0x7f020058;
        public static final int loading_center5=0x7f020059;
        public static final int loading_center6=0x7f02005a;
        public static final int loading_center7=0x7f02005b;
        public static final int loading_center8=0x7f02005c;
        public static final int loading_center9=0x7f02005d;
        public static final int local_people=0x7f02005e;
        public static final int location=0x7f02005f;
        public static final int login_hint_bg=0x7f020060;
        public static final int lookup_normal=0x7f020061;
        public static final int lookup_selected=0x7f020062;
        public static final int main_contact_selector=0x7f020063;
        public static final int main_lookup_selector=0x7f020064;
        public static final int main_main_selector=0x7f020065;
        public static final int main_mine_selector=0x7f020066;
        public static final int main_newshareme_selector=0x7f020067;
        public static final int mine_normal=0x7f020068;
        public static final int mine_selected=0x7f020069;
        public static final int minedata_avatar_bg=0x7f02006a;
        public static final int msghint=0x7f02006b;
        public static final int navi_back=0x7f02006c;
        public static final int navi_forward=0x7f02006d;
        public static final int new_shareme_normal=0x7f02006e;
        public static final int new_shareme_selected=0x7f02006f;
        public static final int newmsg=0x7f020070;
        public static final int normal_frame=0x7f020071;
        public static final int off=0x7f020072;
        public static final int on=0x7f020073;
        public static final int page_indicator=0x7f020074;
        public static final int page_indicator_selector=0x7f020075;
        public static final int page_indicator_textcolor=0x7f020076;
        public static final int pair_btn_bottomleft_normal=0x7f020077;
        public static final int pair_btn_bottomright_normal=0x7f020078;
        public static final int pair_btn_left_normal=0x7f020079;
        public static final int pair_btn_left_selected=0x7f02007a;
        public static final int pair_btn_right_normal=0x7f02007b;
        public static final int pair_btn_right_selected=0x7f02007c;
        public static final int pairbtn_left_selector=0x7f02007d;
        public static final int pairbtn_right_selector=0x7f02007e;
        public static final int people_favorite_selector=0x7f02007f;
        public static final int popup_bg=0x7f020080;
        public static final int ptr_rotate_arrow=0x7f020081;
        public static final int record_animate_01=0x7f020082;
        public static final int record_animate_02=0x7f020083;
        public static final int record_animate_03=0x7f020084;
        public static final int record_animate_04=0x7f020085;
        public static final int record_animate_05=0x7f020086;
        public static final int record_animate_06=0x7f020087;
        public static final int record_animate_07=0x7f020088;
        public static final int record_animate_08=0x7f020089;
        public static final int record_animate_09=0x7f02008a;
        public static final int record_animate_10=0x7f02008b;
        public static final int record_animate_11=0x7f02008c;
        public static final int record_animate_12=0x7f02008d;
        public static final int record_animate_13=0x7f02008e;
        public static final int record_animate_14=0x7f02008f;
        public static final int search=0x7f020090;
        public static final int setting=0x7f020091;
        public static final int share=0x7f020092;
        public static final int shareme=0x7f020093;
        public static final int sndbtn_selector=0x7f020094;
        public static final int sofa_travel=0x7f020095;
        public static final int sound_normal=0x7f020096;
        public static final int sound_pressed=0x7f020097;
        public static final int tag_bg=0x7f020098;
        public static final int take_photo=0x7f020099;
        public static final int text_radio_selector=0x7f02009a;
        public static final int title_text_selector=0x7f02009b;
        public static final int title_text_selectorbg=0x7f02009c;
        public static final int top_popup_bg=0x7f02009d;
        public static final int umeng_push_notification_default_large_icon=0x7f02009e;
        public static final int umeng_push_notification_default_small_icon=0x7f02009f;
        public static final int umeng_socialize_action_back=0x7f0200a0;
        public static final int umeng_socialize_action_back_normal=0x7f0200a1;
        public static final int umeng_socialize_action_back_selected=0x7f0200a2;
        public static final int umeng_socialize_at_button=0x7f0200a3;
        public static final int umeng_socialize_at_normal=0x7f0200a4;
        public static final int umeng_socialize_at_selected=0x7f0200a5;
        public static final int umeng_socialize_bind_bg=0x7f0200a6;
        public static final int umeng_socialize_button_blue=0x7f0200a7;
        public static final int umeng_socialize_button_grey=0x7f0200a8;
        public static final int umeng_socialize_button_grey_blue=0x7f0200a9;
        public static final int umeng_socialize_button_login=0x7f0200aa;
        public static final int umeng_socialize_button_login_normal=0x7f0200ab;
        public static final int umeng_socialize_button_login_pressed=0x7f0200ac;
        public static final int umeng_socialize_button_red=0x7f0200ad;
        public static final int umeng_socialize_button_red_blue=0x7f0200ae;
        public static final int umeng_socialize_button_white=0x7f0200af;
        public static final int umeng_socialize_button_white_blue=0x7f0200b0;
        public static final int umeng_socialize_default_avatar=0x7f0200b1;
        public static final int umeng_socialize_douban_off=0x7f0200b2;
        public static final int umeng_socialize_douban_on=0x7f0200b3;
        public static final int umeng_socialize_facebook=0x7f0200b4;
        public static final int umeng_socialize_fetch_image=0x7f0200b5;
        public static final int umeng_socialize_follow_check=0x7f0200b6;
        public static final int umeng_socialize_follow_off=0x7f0200b7;
        public static final int umeng_socialize_follow_on=0x7f0200b8;
        public static final int umeng_socialize_google=0x7f0200b9;
        public static final int umeng_socialize_light_bar_bg=0x7f0200ba;
        public static final int umeng_socialize_light_bar_bg_pad=0x7f0200bb;
        public static final int umeng_socialize_location_ic=0x7f0200bc;
        public static final int umeng_socialize_location_off=0x7f0200bd;
        public static final int umeng_socialize_location_on=0x7f0200be;
        public static final int umeng_socialize_nav_bar_bg=0x7f0200bf;
        public static final int umeng_socialize_nav_bar_bg_pad=0x7f0200c0;
        public static final int umeng_socialize_oauth_check=0x7f0200c1;
        public static final int umeng_socialize_oauth_check_off=0x7f0200c2;
        public static final int umeng_socialize_oauth_check_on=0x7f0200c3;
        public static final int umeng_socialize_qq_off=0x7f0200c4;
        public static final int umeng_socialize_qq_on=0x7f0200c5;
        public static final int umeng_socialize_qzone_off=0x7f0200c6;
        public static final int umeng_socialize_qzone_on=0x7f0200c7;
        public static final int umeng_socialize_refersh=0x7f0200c8;
        public static final int umeng_socialize_renren_off=0x7f0200c9;
        public static final int umeng_socialize_renren_on=0x7f0200ca;
        public static final int umeng_socialize_search_icon=0x7f0200cb;
        public static final int umeng_socialize_shape_solid_black=0x7f0200cc;
        public static final int umeng_socialize_shape_solid_grey=0x7f0200cd;
        public static final int umeng_socialize_share_music=0x7f0200ce;
        public static final int umeng_socialize_share_pic=0x7f0200cf;
        public static final int umeng_socialize_share_to_button=0x7f0200d0;
        public static final int umeng_socialize_share_transparent_corner=0x7f0200d1;
        public static final int umeng_socialize_share_video=0x7f0200d2;
        public static final int umeng_socialize_shareboard_item_background=0x7f0200d3;
        public static final int umeng_socialize_sidebar_normal=0x7f0200d4;
        public static final int umeng_socialize_sidebar_selected=0x7f0200d5;
        public static final int umeng_socialize_sidebar_selector=0x7f0200d6;
        public static final int umeng_socialize_sina_off=0x7f0200d7;
        public static final int umeng_socialize_sina_on=0x7f0200d8;
        public static final int umeng_socialize_title_back_bt=0x7f0200d9;
        public static final int umeng_socialize_title_back_bt_normal=0x7f0200da;
        public static final int umeng_socialize_title_back_bt_selected=0x7f0200db;
        public static final int umeng_socialize_title_right_bt=0x7f0200dc;
        public static final int umeng_socialize_title_right_bt_normal=0x7f0200dd;
        public static final int umeng_socialize_title_right_bt_selected=0x7f0200de;
        public static final int umeng_socialize_title_tab_button_left=0x7f0200df;
        public static final int umeng_socialize_title_tab_button_right=0x7f0200e0;
        public static final int umeng_socialize_title_tab_left_normal=0x7f0200e1;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f0200e2;
        public static final int umeng_socialize_title_tab_right_normal=0x7f0200e3;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f0200e4;
        public static final int umeng_socialize_twitter=0x7f0200e5;
        public static final int umeng_socialize_tx_off=0x7f0200e6;
        public static final int umeng_socialize_tx_on=0x7f0200e7;
        public static final int umeng_socialize_wechat=0x7f0200e8;
        public static final int umeng_socialize_wechat_gray=0x7f0200e9;
        public static final int umeng_socialize_window_shadow_pad=0x7f0200ea;
        public static final int umeng_socialize_wxcircle=0x7f0200eb;
        public static final int umeng_socialize_wxcircle_gray=0x7f0200ec;
        public static final int umeng_socialize_x_button=0x7f0200ed;
        public static final int underline=0x7f0200ee;
        public static final int uplist=0x7f0200ef;
        public static final int voice_small=0x7f0200f0;
    }
    public static final class id {
        public static final int aboutme_atwechat=0x7f0b0008;
        public static final int aboutme_atwechat_label=0x7f0b0007;
        public static final int aboutme_atwechat_layout=0x7f0b0006;
        public static final int aboutme_atweibo=0x7f0b000b;
        public static final int aboutme_atweibo_label=0x7f0b000a;
        public static final int aboutme_atweibo_layout=0x7f0b0009;
        public static final int aboutme_avatar=0x7f0b0001;
        public static final int aboutme_newversion=0x7f0b0004;
        public static final int aboutme_newversion_label=0x7f0b0003;
        public static final int aboutme_newversion_layout=0x7f0b0002;
        public static final int aboutme_share=0x7f0b000c;
        public static final int aboutme_title=0x7f0b0000;
        public static final int aboutme_version_abbrev=0x7f0b0005;
        public static final int address_main_list=0x7f0b01ed;
        public static final int announcement_content=0x7f0b013d;
        public static final int announcement_info=0x7f0b013b;
        public static final int announcement_photo=0x7f0b013c;
        public static final int announcement_title=0x7f0b013a;
        public static final int area_add_photo=0x7f0b00f3;
        public static final int avatar=0x7f0b020c;
        public static final int badreport_reasons=0x7f0b013e;
        public static final int btn_add_photo=0x7f0b0139;
        public static final int cancel=0x7f0b0245;
        public static final int chat_actionbtn=0x7f0b000f;
        public static final int chat_content_layout=0x7f0b0011;
        public static final int chat_editor=0x7f0b0010;
        public static final int chat_func_btn=0x7f0b01ea;
        public static final int chat_groupannouncehint=0x7f0b0014;
        public static final int chat_groupannouncement=0x7f0b0013;
        public static final int chat_header=0x7f0b000d;
        public static final int chat_hint=0x7f0b01eb;
        public static final int chat_list=0x7f0b0012;
        public static final int chat_main_header=0x7f0b01e9;
        public static final int chat_title=0x7f0b000e;
        public static final int chathis_anim=0x7f0b014c;
        public static final int chathis_avarta=0x7f0b0149;
        public static final int chathis_content=0x7f0b014d;
        public static final int chathis_layout=0x7f0b014b;
        public static final int chathis_new=0x7f0b014e;
        public static final int chathis_time=0x7f0b0148;
        public static final int chathis_username=0x7f0b014a;
        public static final int chatsetting_avatar=0x7f0b0018;
        public static final int chatsetting_blackuser=0x7f0b001f;
        public static final int chatsetting_blackuserind=0x7f0b0020;
        public static final int chatsetting_ddlayout=0x7f0b001b;
        public static final int chatsetting_delete=0x7f0b0024;
        public static final int chatsetting_donotdisturb=0x7f0b001c;
        public static final int chatsetting_donotdisturbind=0x7f0b001d;
        public static final int chatsetting_info=0x7f0b001a;
        public static final int chatsetting_jacklayout=0x7f0b001e;
        public static final int chatsetting_remark=0x7f0b0022;
        public static final int chatsetting_remark_layout=0x7f0b0021;
        public static final int chatsetting_reportbad=0x7f0b0023;
        public static final int chatsetting_set=0x7f0b0016;
        public static final int chatsetting_title=0x7f0b0015;
        public static final int chatsetting_userinfo=0x7f0b0017;
        public static final int chatsetting_username=0x7f0b0019;
        public static final int city_item_name=0x7f0b0152;
        public static final int city_roam_citylist=0x7f0b0026;
        public static final int city_roam_title=0x7f0b0025;
        public static final int city_user_header=0x7f0b00ef;
        public static final int city_user_list=0x7f0b00f2;
        public static final int city_users_layout=0x7f0b00f0;
        public static final int city_users_loadmorecontainer=0x7f0b00f1;
        public static final int citylst_cities=0x7f0b0154;
        public static final int citylst_my_location=0x7f0b0171;
        public static final int citylst_title=0x7f0b0153;
        public static final int citylst_withhot_currentcity=0x7f0b0170;
        public static final int comment=0x7f0b0210;
        public static final int contact_item_avarta=0x7f0b0156;
        public static final int contact_item_info=0x7f0b0158;
        public static final int contact_item_status=0x7f0b015a;
        public static final int contact_item_time=0x7f0b0157;
        public static final int contact_item_username=0x7f0b0159;
        public static final int contact_offcial_group=0x7f0b015b;
        public static final int cube_mints_base_block_menu_item_title=0x7f0b015c;
        public static final int cube_mints_base_list_menu_item_title=0x7f0b0165;
        public static final int cube_mints_content_frame_content=0x7f0b015e;
        public static final int cube_mints_content_frame_title_header=0x7f0b015d;
        public static final int cube_views_load_more_default_footer_text_view=0x7f0b016f;
        public static final int datesel_picker=0x7f0b0173;
        public static final int datesel_title=0x7f0b0172;
        public static final int dating_browsecnt=0x7f0b018e;
        public static final int dating_commentcnt=0x7f0b018f;
        public static final int dating_detail_comment=0x7f0b0036;
        public static final int dating_detail_commentedit=0x7f0b002e;
        public static final int dating_detail_commentlayout=0x7f0b0031;
        public static final int dating_detail_container=0x7f0b002f;
        public static final int dating_detail_content=0x7f0b0030;
        public static final int dating_detail_header=0x7f0b002d;
        public static final int dating_detail_morepraiseuser=0x7f0b0033;
        public static final int dating_detail_praiseusercon=0x7f0b0034;
        public static final int dating_detail_praiseuserlist=0x7f0b0035;
        public static final int dating_duration=0x7f0b0179;
        public static final int dating_duration_label=0x7f0b0186;
        public static final int dating_durationlayout=0x7f0b0178;
        public static final int dating_gap=0x7f0b0185;
        public static final int dating_item_addtime=0x7f0b0181;
        public static final int dating_item_avarta=0x7f0b017d;
        public static final int dating_item_container=0x7f0b0187;
        public static final int dating_item_expandinfo=0x7f0b0188;
        public static final int dating_item_gender=0x7f0b017e;
        public static final int dating_item_location=0x7f0b018c;
        public static final int dating_item_location_text=0x7f0b0190;
        public static final int dating_item_occpuier=0x7f0b018a;
        public static final int dating_item_photos=0x7f0b018b;
        public static final int dating_item_rightbtn=0x7f0b017f;
        public static final int dating_item_settrim=0x7f0b0189;
        public static final int dating_item_username=0x7f0b0180;
        public static final int dating_misc=0x7f0b018d;
        public static final int dating_photohint=0x7f0b017c;
        public static final int dating_photos=0x7f0b017b;
        public static final int dating_place=0x7f0b0175;
        public static final int dating_place_label=0x7f0b0183;
        public static final int dating_placeslayout=0x7f0b0174;
        public static final int dating_plan=0x7f0b017a;
        public static final int dating_praiseuser_layout=0x7f0b0032;
        public static final int dating_target_days=0x7f0b0182;
        public static final int dating_time=0x7f0b0177;
        public static final int dating_time_label=0x7f0b0184;
        public static final int dating_timelayout=0x7f0b0176;
        public static final int datinglst=0x7f0b003b;
        public static final int datinglst_container=0x7f0b0039;
        public static final int datinglst_func_btn=0x7f0b0038;
        public static final int datinglst_header=0x7f0b0037;
        public static final int datinglst_loadcontainer=0x7f0b003a;
        public static final int dirsel_dirname=0x7f0b0195;
        public static final int dirsel_photo=0x7f0b0194;
        public static final int editor_content=0x7f0b0146;
        public static final int editor_other=0x7f0b0143;
        public static final int editor_recordbtn=0x7f0b0147;
        public static final int editor_send=0x7f0b0145;
        public static final int editor_voice=0x7f0b0144;
        public static final int fav_message=0x7f0b01ad;
        public static final int favorited=0x7f0b0211;
        public static final int feedback_content=0x7f0b003d;
        public static final int feedback_submit=0x7f0b003e;
        public static final int feedback_title=0x7f0b003c;
        public static final int forgetpwd_btn_next=0x7f0b0050;
        public static final int forgetpwd_btn_previous=0x7f0b004f;
        public static final int forgetpwd_confirmpassword=0x7f0b004c;
        public static final int forgetpwd_confirmpwd=0x7f0b004b;
        public static final int forgetpwd_mobile=0x7f0b0047;
        public static final int forgetpwd_mobileno=0x7f0b0048;
        public static final int forgetpwd_newpassword=0x7f0b004a;
        public static final int forgetpwd_newpwd=0x7f0b0049;
        public static final int forgetpwd_submit=0x7f0b004d;
        public static final int forgetpwd_title=0x7f0b0046;
        public static final int forgetpwd_vf_viewflipper=0x7f0b004e;
        public static final int forum_postitem_avarta=0x7f0b01af;
        public static final int forum_postitem_browsecnt=0x7f0b01b1;
        public static final int forum_postitem_commentcnt=0x7f0b01b2;
        public static final int forum_postitem_headline=0x7f0b01b4;
        public static final int forum_postitem_misc=0x7f0b01b0;
        public static final int forum_postitem_poster=0x7f0b01b3;
        public static final int forumlst=0x7f0b0043;
        public static final int forumlst_container=0x7f0b0041;
        public static final int forumlst_func_btn=0x7f0b0040;
        public static final int forumlst_header=0x7f0b003f;
        public static final int forumlst_loadcontainer=0x7f0b0042;
        public static final int forumpost_detail=0x7f0b0054;
        public static final int forumpost_detail_commentedit=0x7f0b0052;
        public static final int forumpost_detail_container=0x7f0b0053;
        public static final int forumpost_detail_header=0x7f0b0051;
        public static final int fragment_block_menu_block_list=0x7f0b015f;
        public static final int func_button=0x7f0b019b;
        public static final int func_radio_checkcenter=0x7f0b022d;
        public static final int func_radio_checkleft=0x7f0b0199;
        public static final int func_radio_checkright=0x7f0b019a;
        public static final int func_radio_group=0x7f0b0198;
        public static final int funcbtn_bottom_left=0x7f0b019e;
        public static final int funcbtn_bottom_one=0x7f0b01a0;
        public static final int funcbtn_bottom_right=0x7f0b019f;
        public static final int funcbtn_checkleft=0x7f0b01a4;
        public static final int funcbtn_checkright=0x7f0b01a5;
        public static final int galist_header=0x7f0b005a;
        public static final int galist_layout=0x7f0b005b;
        public static final int galist_list=0x7f0b005d;
        public static final int galist_loadmorecontainer=0x7f0b005c;
        public static final int gap=0x7f0b029f;
        public static final int group_annoucement_content=0x7f0b01be;
        public static final int group_annoucement_label=0x7f0b01bd;
        public static final int group_desc=0x7f0b01b7;
        public static final int group_desc_content=0x7f0b01c2;
        public static final int group_desc_label=0x7f0b01c1;
        public static final int group_invitation_content=0x7f0b01c5;
        public static final int group_invitation_label=0x7f0b01c4;
        public static final int group_invitation_layout=0x7f0b01c3;
        public static final int group_item_avarta=0x7f0b0150;
        public static final int group_item_layout=0x7f0b014f;
        public static final int group_item_text=0x7f0b0151;
        public static final int group_logo=0x7f0b01b8;
        public static final int group_logohint=0x7f0b01b9;
        public static final int group_manager_avatars=0x7f0b01c8;
        public static final int group_manager_ind=0x7f0b01c7;
        public static final int group_manager_label=0x7f0b01c6;
        public static final int group_member_avatars=0x7f0b01cb;
        public static final int group_member_ind=0x7f0b01ca;
        public static final int group_member_label=0x7f0b01c9;
        public static final int group_name=0x7f0b01b6;
        public static final int group_name_layout=0x7f0b01b5;
        public static final int group_time_label=0x7f0b01bf;
        public static final int group_time_time=0x7f0b01c0;
        public static final int group_user_header=0x7f0b0055;
        public static final int group_user_list=0x7f0b0059;
        public static final int group_user_search=0x7f0b0056;
        public static final int group_users_layout=0x7f0b0057;
        public static final int group_users_loadmorecontainer=0x7f0b0058;
        public static final int groupinfo_announcement=0x7f0b0064;
        public static final int groupinfo_ddlayout=0x7f0b0067;
        public static final int groupinfo_description=0x7f0b0065;
        public static final int groupinfo_donotdisturb=0x7f0b0068;
        public static final int groupinfo_donotdisturbind=0x7f0b0069;
        public static final int groupinfo_funcbtn=0x7f0b005f;
        public static final int groupinfo_header=0x7f0b0060;
        public static final int groupinfo_invitation=0x7f0b0063;
        public static final int groupinfo_managers=0x7f0b0062;
        public static final int groupinfo_members=0x7f0b0061;
        public static final int groupinfo_time=0x7f0b0066;
        public static final int groupinfo_title=0x7f0b005e;
        public static final int grouplst=0x7f0b006d;
        public static final int grouplst_container=0x7f0b006b;
        public static final int grouplst_header=0x7f0b006a;
        public static final int grouplst_loadcontainer=0x7f0b006c;
        public static final int groupuser_funcbtn=0x7f0b01bb;
        public static final int groupuser_item_avarta=0x7f0b01ba;
        public static final int groupuser_item_username=0x7f0b01bc;
        public static final int guide_btn_layout=0x7f0b0089;
        public static final int guide_page_indicator1=0x7f0b0070;
        public static final int guide_page_indicator2=0x7f0b0071;
        public static final int guide_page_indicator3=0x7f0b0072;
        public static final int guide_page_indicator4=0x7f0b0073;
        public static final int guide_page_indicator_group=0x7f0b006f;
        public static final int guide_pager=0x7f0b006e;
        public static final int guide_select_login=0x7f0b008a;
        public static final int guide_select_qqlogin=0x7f0b008c;
        public static final int guide_select_register=0x7f0b008b;
        public static final int header=0x7f0b0271;
        public static final int hotdest_search=0x7f0b0076;
        public static final int hotdest_searchtext=0x7f0b0077;
        public static final int hotdest_searchview=0x7f0b0075;
        public static final int hotdest_title=0x7f0b0074;
        public static final int hotdests=0x7f0b0078;
        public static final int id_auth_go=0x7f0b0080;
        public static final int id_auth_idinfo=0x7f0b007c;
        public static final int id_auth_idno=0x7f0b007d;
        public static final int id_auth_idphoto=0x7f0b007f;
        public static final int id_auth_photolayout=0x7f0b007e;
        public static final int id_auth_title=0x7f0b0079;
        public static final int id_auth_userinfo=0x7f0b007a;
        public static final int id_auth_username=0x7f0b007b;
        public static final int image=0x7f0b01ae;
        public static final int introduction_content=0x7f0b0082;
        public static final int introduction_title=0x7f0b0081;
        public static final int iv_title_bar_left=0x7f0b0161;
        public static final int latest_chat_item_avarta=0x7f0b01cc;
        public static final int latest_chat_item_message=0x7f0b01d0;
        public static final int latest_chat_item_msgnum=0x7f0b01ce;
        public static final int latest_chat_item_time=0x7f0b01cd;
        public static final int latest_chat_item_username=0x7f0b01cf;
        public static final int listView=0x7f0b0263;
        public static final int login_avatar=0x7f0b0083;
        public static final int login_forget_something=0x7f0b0087;
        public static final int login_login=0x7f0b0086;
        public static final int login_new_user=0x7f0b0088;
        public static final int login_password=0x7f0b0085;
        public static final int login_username=0x7f0b0084;
        public static final int lookup_all=0x7f0b01e3;
        public static final int lookup_avatar=0x7f0b01e7;
        public static final int lookup_container=0x7f0b01ef;
        public static final int lookup_funcbtn_layout=0x7f0b01d5;
        public static final int lookup_funcdating=0x7f0b01db;
        public static final int lookup_funcdating_layout=0x7f0b01da;
        public static final int lookup_funcforum=0x7f0b01d7;
        public static final int lookup_funcforum_layout=0x7f0b01d6;
        public static final int lookup_funcshareme=0x7f0b01d9;
        public static final int lookup_funcshareme_layout=0x7f0b01d8;
        public static final int lookup_list=0x7f0b01f0;
        public static final int lookup_main_header=0x7f0b01ee;
        public static final int lookup_message=0x7f0b01e4;
        public static final int lookup_people=0x7f0b01dd;
        public static final int lookup_people_layout=0x7f0b01dc;
        public static final int lookup_photoprev=0x7f0b01e5;
        public static final int lookup_recommend_count=0x7f0b01df;
        public static final int lookup_recommend_dating=0x7f0b01de;
        public static final int lookup_time=0x7f0b01e8;
        public static final int lookup_title=0x7f0b01e1;
        public static final int lookup_type=0x7f0b01e2;
        public static final int lookup_username=0x7f0b01e6;
        public static final int lookup_viewall=0x7f0b01e0;
        public static final int ly_title_bar_center=0x7f0b0162;
        public static final int ly_title_bar_left=0x7f0b0160;
        public static final int ly_title_bar_right=0x7f0b0164;
        public static final int main_chathint=0x7f0b0093;
        public static final int main_contact=0x7f0b0091;
        public static final int main_look_around=0x7f0b008f;
        public static final int main_main=0x7f0b008e;
        public static final int main_mine=0x7f0b0092;
        public static final int main_new_shareme=0x7f0b0090;
        public static final int main_new_sharemebtn=0x7f0b0094;
        public static final int main_page_indicator=0x7f0b008d;
        public static final int main_pager=0x7f0b0095;
        public static final int map_gohome=0x7f0b002b;
        public static final int map_list=0x7f0b002c;
        public static final int map_mapview=0x7f0b002a;
        public static final int map_title=0x7f0b0027;
        public static final int map_title_back=0x7f0b0028;
        public static final int map_title_search=0x7f0b0029;
        public static final int menu_confirm=0x7f0b01a8;
        public static final int menu_content=0x7f0b01a7;
        public static final int menu_edit_confirm=0x7f0b01aa;
        public static final int menu_edit_newcontent=0x7f0b01ab;
        public static final int menu_editor=0x7f0b01a9;
        public static final int menu_items=0x7f0b01fb;
        public static final int menu_list=0x7f0b01d4;
        public static final int menu_title=0x7f0b01a6;
        public static final int mine_data_age=0x7f0b009d;
        public static final int mine_data_agelayout=0x7f0b009c;
        public static final int mine_data_authenticatebtn=0x7f0b01fa;
        public static final int mine_data_avatar=0x7f0b0099;
        public static final int mine_data_avatarlayout=0x7f0b0098;
        public static final int mine_data_beengone=0x7f0b00b0;
        public static final int mine_data_beengonelayout=0x7f0b00af;
        public static final int mine_data_bottombtn=0x7f0b0097;
        public static final int mine_data_editor=0x7f0b00b3;
        public static final int mine_data_gender=0x7f0b009f;
        public static final int mine_data_genderlayout=0x7f0b009e;
        public static final int mine_data_hobbies=0x7f0b00aa;
        public static final int mine_data_hobbieslayout=0x7f0b00a9;
        public static final int mine_data_hometown=0x7f0b00a3;
        public static final int mine_data_hometownlayout=0x7f0b00a2;
        public static final int mine_data_introduction=0x7f0b00a8;
        public static final int mine_data_introductionlayout=0x7f0b00a6;
        public static final int mine_data_introlabel=0x7f0b00a7;
        public static final int mine_data_love=0x7f0b00a1;
        public static final int mine_data_lovelayout=0x7f0b00a0;
        public static final int mine_data_nickname=0x7f0b009b;
        public static final int mine_data_nicknamelayout=0x7f0b009a;
        public static final int mine_data_reside=0x7f0b00a5;
        public static final int mine_data_residelayout=0x7f0b00a4;
        public static final int mine_data_taglabel=0x7f0b00ac;
        public static final int mine_data_tags=0x7f0b00ae;
        public static final int mine_data_tagsind=0x7f0b00ad;
        public static final int mine_data_tagslayout=0x7f0b00ab;
        public static final int mine_data_title=0x7f0b0096;
        public static final int mine_data_wanttogo=0x7f0b00b2;
        public static final int mine_data_wanttogolayout=0x7f0b00b1;
        public static final int mine_dataedit_confirm=0x7f0b00b4;
        public static final int mine_dataedit_newcontent=0x7f0b00b5;
        public static final int mine_main_header=0x7f0b01f9;
        public static final int mine_travdate_label=0x7f0b02c1;
        public static final int mine_travdate_localtion_icon=0x7f0b02c4;
        public static final int mine_travdate_localtion_text=0x7f0b02c5;
        public static final int mine_travdate_message=0x7f0b02c3;
        public static final int mine_travdate_photo=0x7f0b02c2;
        public static final int mine_travdate_time_text=0x7f0b02c6;
        public static final int msg_main_list=0x7f0b01ec;
        public static final int nearby_people_addfav=0x7f0b0201;
        public static final int nearby_people_addfavarea=0x7f0b0200;
        public static final int nearby_people_distance=0x7f0b01fe;
        public static final int nearby_people_favnum=0x7f0b0202;
        public static final int nearby_people_item_avarta=0x7f0b01fc;
        public static final int nearby_people_item_gender=0x7f0b01fd;
        public static final int nearby_people_item_signature=0x7f0b0204;
        public static final int nearby_people_item_username=0x7f0b0203;
        public static final int nearby_people_location_indicator=0x7f0b01ff;
        public static final int nearby_shareme_container=0x7f0b01f6;
        public static final int nearby_shareme_list=0x7f0b01f8;
        public static final int nearby_shareme_loadmorecontainer=0x7f0b01f7;
        public static final int nearby_user_container=0x7f0b01f3;
        public static final int nearby_user_func_btn=0x7f0b01f2;
        public static final int nearby_user_header=0x7f0b01f1;
        public static final int nearby_user_list=0x7f0b01f5;
        public static final int nearby_user_loadmorecontainer=0x7f0b01f4;
        public static final int new_shareme_editor=0x7f0b00c2;
        public static final int new_shareme_showlocation=0x7f0b00c3;
        public static final int new_shareme_title=0x7f0b00c1;
        public static final int newcomment=0x7f0b0206;
        public static final int newcomment_send=0x7f0b0205;
        public static final int newdating_title=0x7f0b00c4;
        public static final int newfriend_item_avarta=0x7f0b0207;
        public static final int newfriend_item_btn=0x7f0b0208;
        public static final int newfriend_item_info=0x7f0b0209;
        public static final int newfriend_item_reason=0x7f0b020b;
        public static final int newfriend_item_username=0x7f0b020a;
        public static final int newga_content=0x7f0b00c8;
        public static final int newga_header=0x7f0b00c6;
        public static final int newga_logo=0x7f0b00ca;
        public static final int newga_logohint=0x7f0b00cb;
        public static final int newga_photo=0x7f0b00c9;
        public static final int newga_submit=0x7f0b00cc;
        public static final int newga_title=0x7f0b00c7;
        public static final int newgroup_title=0x7f0b00c5;
        public static final int newmsg=0x7f0b020e;
        public static final int newmsg_album_count=0x7f0b00bf;
        public static final int newmsg_command=0x7f0b00b7;
        public static final int newmsg_dating_count=0x7f0b00bd;
        public static final int newmsg_header=0x7f0b00b6;
        public static final int newmsg_list=0x7f0b00c0;
        public static final int newmsg_praise_count=0x7f0b00b9;
        public static final int newmsg_shareme_count=0x7f0b00bb;
        public static final int newmsg_type_album=0x7f0b00be;
        public static final int newmsg_type_dating=0x7f0b00bc;
        public static final int newmsg_type_praise=0x7f0b00b8;
        public static final int newmsg_type_shareme=0x7f0b00ba;
        public static final int newpwd_confirmpassword=0x7f0b00d3;
        public static final int newpwd_confirmpwd=0x7f0b00d2;
        public static final int newpwd_newpassword=0x7f0b00d1;
        public static final int newpwd_newpwd=0x7f0b00d0;
        public static final int newpwd_oldpassword=0x7f0b00cf;
        public static final int newpwd_oldpwd=0x7f0b00ce;
        public static final int newpwd_submit=0x7f0b00d4;
        public static final int newpwd_title=0x7f0b00cd;
        public static final int photo=0x7f0b020d;
        public static final int photo_list=0x7f0b00e8;
        public static final int photo_list_btmfuncbtn=0x7f0b00e9;
        public static final int photo_list_dirselector=0x7f0b00ea;
        public static final int photo_list_title=0x7f0b00e7;
        public static final int photo_photo=0x7f0b0222;
        public static final int photo_preview_btmbtn=0x7f0b00e0;
        public static final int photo_preview_btmfuncbtn=0x7f0b00e2;
        public static final int photo_preview_comment=0x7f0b00e5;
        public static final int photo_preview_commentnum=0x7f0b00e6;
        public static final int photo_preview_photopager=0x7f0b00df;
        public static final int photo_preview_praise=0x7f0b00e3;
        public static final int photo_preview_praisenum=0x7f0b00e4;
        public static final int photo_preview_selected=0x7f0b00e1;
        public static final int photo_preview_title=0x7f0b00de;
        public static final int photo_selected=0x7f0b0223;
        public static final int plateitem_info=0x7f0b0226;
        public static final int plateitem_name=0x7f0b0225;
        public static final int plateitem_picture=0x7f0b0224;
        public static final int platelst=0x7f0b0045;
        public static final int platelst_container=0x7f0b0044;
        public static final int platelst_plates=0x7f0b0228;
        public static final int platelst_title=0x7f0b0227;
        public static final int plateposts=0x7f0b00ee;
        public static final int plateposts_container=0x7f0b00ec;
        public static final int plateposts_header=0x7f0b00eb;
        public static final int plateposts_loadcontainer=0x7f0b00ed;
        public static final int popupmenu_btn_bottom=0x7f0b0197;
        public static final int popupmenu_btn_center=0x7f0b0250;
        public static final int popupmenu_btn_one=0x7f0b0217;
        public static final int popupmenu_btn_top=0x7f0b0196;
        public static final int progress_bar=0x7f0b01ac;
        public static final int progress_bar_parent=0x7f0b027c;
        public static final int progress_message=0x7f0b0229;
        public static final int protocol_agree=0x7f0b022b;
        public static final int protocol_content=0x7f0b022c;
        public static final int protocol_title=0x7f0b022a;
        public static final int ptr_classic_header_rotate_view=0x7f0b016d;
        public static final int ptr_classic_header_rotate_view_header_last_update=0x7f0b016c;
        public static final int ptr_classic_header_rotate_view_header_text=0x7f0b016a;
        public static final int ptr_classic_header_rotate_view_header_title=0x7f0b016b;
        public static final int ptr_classic_header_rotate_view_progressbar=0x7f0b016e;
        public static final int recomendation_indicator=0x7f0b022f;
        public static final int recomendation_pager=0x7f0b022e;
        public static final int reg_btn_next=0x7f0b010a;
        public static final int reg_btn_previous=0x7f0b0109;
        public static final int reg_vf_viewflipper=0x7f0b0108;
        public static final int register_agreement_check=0x7f0b0104;
        public static final int register_agreement_checklayout=0x7f0b0103;
        public static final int register_agreement_what=0x7f0b0105;
        public static final int register_confirm_password=0x7f0b0102;
        public static final int register_confirm_password_group=0x7f0b0101;
        public static final int register_country_code=0x7f0b00fa;
        public static final int register_famale_check=0x7f0b00f6;
        public static final int register_gender_gap=0x7f0b00f8;
        public static final int register_gender_group=0x7f0b00f5;
        public static final int register_gender_hint=0x7f0b00f9;
        public static final int register_get_verifycode=0x7f0b00fd;
        public static final int register_male_check=0x7f0b00f7;
        public static final int register_nick_name=0x7f0b00f4;
        public static final int register_password=0x7f0b0100;
        public static final int register_password_group=0x7f0b00ff;
        public static final int register_phone=0x7f0b01d1;
        public static final int register_phoneno_group=0x7f0b00fb;
        public static final int register_protocol=0x7f0b010b;
        public static final int register_submit=0x7f0b0106;
        public static final int register_telno=0x7f0b00fc;
        public static final int register_telno_hint=0x7f0b01d3;
        public static final int register_title=0x7f0b0107;
        public static final int register_username=0x7f0b01d2;
        public static final int register_verify_code=0x7f0b00fe;
        public static final int search_text=0x7f0b0262;
        public static final int section=0x7f0b025f;
        public static final int setting_aboutme=0x7f0b0110;
        public static final int setting_donotdisturb=0x7f0b0216;
        public static final int setting_feedback=0x7f0b010f;
        public static final int setting_header=0x7f0b010c;
        public static final int setting_logout=0x7f0b0111;
        public static final int setting_modifypwd=0x7f0b010e;
        public static final int setting_newmsghint=0x7f0b010d;
        public static final int setting_showcontent=0x7f0b0215;
        public static final int setting_sound=0x7f0b0213;
        public static final int setting_vibrate=0x7f0b0214;
        public static final int shareme_detail_comment=0x7f0b00dd;
        public static final int shareme_detail_commentedit=0x7f0b00d6;
        public static final int shareme_detail_commentlayout=0x7f0b0112;
        public static final int shareme_detail_container=0x7f0b00d7;
        public static final int shareme_detail_content=0x7f0b00d8;
        public static final int shareme_detail_header=0x7f0b00d5;
        public static final int shareme_detail_morepraiseuser=0x7f0b00da;
        public static final int shareme_detail_praiseusercon=0x7f0b00db;
        public static final int shareme_detail_praiseuserlist=0x7f0b00dc;
        public static final int shareme_favorite_num=0x7f0b0234;
        public static final int shareme_func_add_favorite=0x7f0b0233;
        public static final int shareme_func_all_remark=0x7f0b0232;
        public static final int shareme_func_remark=0x7f0b0235;
        public static final int shareme_item_avarta=0x7f0b0218;
        public static final int shareme_item_container=0x7f0b0237;
        public static final int shareme_item_expandinfo=0x7f0b0238;
        public static final int shareme_item_funcbtn=0x7f0b0220;
        public static final int shareme_item_gender=0x7f0b0219;
        public static final int shareme_item_location=0x7f0b021f;
        public static final int shareme_item_location_text=0x7f0b0221;
        public static final int shareme_item_message=0x7f0b021d;
        public static final int shareme_item_occpuier=0x7f0b023a;
        public static final int shareme_item_photos=0x7f0b023b;
        public static final int shareme_item_photoview=0x7f0b021e;
        public static final int shareme_item_rightbtn=0x7f0b021b;
        public static final int shareme_item_settrim=0x7f0b0239;
        public static final int shareme_item_time=0x7f0b021c;
        public static final int shareme_item_username=0x7f0b021a;
        public static final int shareme_photos=0x7f0b0231;
        public static final int shareme_praiseuser_layout=0x7f0b00d9;
        public static final int shareme_remark_num=0x7f0b0236;
        public static final int shareme_text=0x7f0b0230;
        public static final int sharemelst=0x7f0b0117;
        public static final int sharemelst_container=0x7f0b0115;
        public static final int sharemelst_func_btn=0x7f0b0114;
        public static final int sharemelst_header=0x7f0b0113;
        public static final int sharemelst_loadcontainer=0x7f0b0116;
        public static final int slideBar=0x7f0b0264;
        public static final int sndrec_progress=0x7f0b0246;
        public static final int sortlist_content=0x7f0b024a;
        public static final int sortlist_curcity=0x7f0b0249;
        public static final int sortlist_indicator=0x7f0b0248;
        public static final int sortlist_search=0x7f0b0247;
        public static final int tag_content=0x7f0b024b;
        public static final int textsel_picker=0x7f0b024f;
        public static final int textsel_title=0x7f0b024e;
        public static final int time=0x7f0b0212;
        public static final int title=0x7f0b0260;
        public static final int title_back_btn=0x7f0b013f;
        public static final int title_forward_btn=0x7f0b0140;
        public static final int title_forward_btn1=0x7f0b019c;
        public static final int title_forward_btn2=0x7f0b019d;
        public static final int title_misc=0x7f0b0142;
        public static final int title_radio_checkleft=0x7f0b01a2;
        public static final int title_radio_checkright=0x7f0b01a3;
        public static final int title_radio_group=0x7f0b01a1;
        public static final int title_text=0x7f0b0141;
        public static final int title_text1=0x7f0b024c;
        public static final int title_text2=0x7f0b024d;
        public static final int toplist=0x7f0b0155;
        public static final int tv_title_bar_title=0x7f0b0163;
        public static final int type1=0x7f0b0243;
        public static final int type1_layout=0x7f0b0242;
        public static final int type2=0x7f0b0244;
        public static final int type_btn_layout=0x7f0b0241;
        public static final int type_date_layout=0x7f0b023c;
        public static final int type_day=0x7f0b023d;
        public static final int type_month=0x7f0b023e;
        public static final int type_solgan=0x7f0b0240;
        public static final int type_weekday=0x7f0b023f;
        public static final int umeng_socialize_alert_body=0x7f0b0267;
        public static final int umeng_socialize_alert_button=0x7f0b0269;
        public static final int umeng_socialize_alert_footer=0x7f0b0268;
        public static final int umeng_socialize_avatar_imv=0x7f0b0256;
        public static final int umeng_socialize_bind_cancel=0x7f0b0270;
        public static final int umeng_socialize_bind_douban=0x7f0b026e;
        public static final int umeng_socialize_bind_no_tip=0x7f0b026f;
        public static final int umeng_socialize_bind_qzone=0x7f0b026a;
        public static final int umeng_socialize_bind_renren=0x7f0b026d;
        public static final int umeng_socialize_bind_sina=0x7f0b026c;
        public static final int umeng_socialize_bind_tel=0x7f0b026b;
        public static final int umeng_socialize_first_area=0x7f0b0274;
        public static final int umeng_socialize_first_area_title=0x7f0b0273;
        public static final int umeng_socialize_follow=0x7f0b0279;
        public static final int umeng_socialize_follow_check=0x7f0b027a;
        public static final int umeng_socialize_follow_layout=0x7f0b0280;
        public static final int umeng_socialize_full_alert_dialog_divider=0x7f0b0277;
        public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0b0258;
        public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0b025a;
        public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0b0259;
        public static final int umeng_socialize_line_serach=0x7f0b0261;
        public static final int umeng_socialize_list_fds=0x7f0b0253;
        public static final int umeng_socialize_list_fds_root=0x7f0b0255;
        public static final int umeng_socialize_list_progress=0x7f0b0254;
        public static final int umeng_socialize_list_recently_fds_root=0x7f0b0252;
        public static final int umeng_socialize_location_ic=0x7f0b0282;
        public static final int umeng_socialize_location_progressbar=0x7f0b0283;
        public static final int umeng_socialize_platforms_lv=0x7f0b025d;
        public static final int umeng_socialize_platforms_lv_second=0x7f0b025e;
        public static final int umeng_socialize_progress=0x7f0b0265;
        public static final int umeng_socialize_second_area=0x7f0b0276;
        public static final int umeng_socialize_second_area_title=0x7f0b0275;
        public static final int umeng_socialize_share_at=0x7f0b0284;
        public static final int umeng_socialize_share_bottom_area=0x7f0b027f;
        public static final int umeng_socialize_share_edittext=0x7f0b0288;
        public static final int umeng_socialize_share_info=0x7f0b025c;
        public static final int umeng_socialize_share_location=0x7f0b0281;
        public static final int umeng_socialize_share_previewImg=0x7f0b0285;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f0b0287;
        public static final int umeng_socialize_share_previewImg_remove=0x7f0b0286;
        public static final int umeng_socialize_share_root=0x7f0b027d;
        public static final int umeng_socialize_share_titlebar=0x7f0b027e;
        public static final int umeng_socialize_share_word_num=0x7f0b0289;
        public static final int umeng_socialize_shareboard_image=0x7f0b028a;
        public static final int umeng_socialize_shareboard_pltform_name=0x7f0b028b;
        public static final int umeng_socialize_spinner_img=0x7f0b028c;
        public static final int umeng_socialize_spinner_txt=0x7f0b028d;
        public static final int umeng_socialize_switcher=0x7f0b0251;
        public static final int umeng_socialize_text_view=0x7f0b0257;
        public static final int umeng_socialize_tipinfo=0x7f0b0266;
        public static final int umeng_socialize_title=0x7f0b025b;
        public static final int umeng_socialize_title_bar_leftBt=0x7f0b028e;
        public static final int umeng_socialize_title_bar_middleTv=0x7f0b028f;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f0b0290;
        public static final int umeng_socialize_title_bar_rightBt=0x7f0b0293;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0b0294;
        public static final int umeng_socialize_title_middle_left=0x7f0b0291;
        public static final int umeng_socialize_title_middle_right=0x7f0b0292;
        public static final int umeng_socialize_titlebar=0x7f0b0278;
        public static final int umeng_xp_ScrollView=0x7f0b0272;
        public static final int update_notification_icon=0x7f0b0167;
        public static final int update_notification_layout=0x7f0b0166;
        public static final int update_notification_progress=0x7f0b0169;
        public static final int update_notification_text=0x7f0b0168;
        public static final int upload_album_photos=0x7f0b0119;
        public static final int upload_album_title=0x7f0b0118;
        public static final int user_abstract_alllayout=0x7f0b0295;
        public static final int user_abstract_layout=0x7f0b0297;
        public static final int user_abstract_photowall=0x7f0b0296;
        public static final int user_add_favorite=0x7f0b02a3;
        public static final int user_addfav_layout=0x7f0b02a2;
        public static final int user_agegender_tag=0x7f0b029c;
        public static final int user_album_add=0x7f0b011c;
        public static final int user_album_album=0x7f0b011b;
        public static final int user_album_container=0x7f0b011d;
        public static final int user_album_label=0x7f0b02a8;
        public static final int user_album_loadcontainer=0x7f0b011e;
        public static final int user_album_photos=0x7f0b011f;
        public static final int user_album_title=0x7f0b011a;
        public static final int user_auth_state=0x7f0b029b;
        public static final int user_avarta=0x7f0b0298;
        public static final int user_city=0x7f0b029e;
        public static final int user_cityinfo_layout=0x7f0b029d;
        public static final int user_details_data=0x7f0b02b1;
        public static final int user_details_dating=0x7f0b02b0;
        public static final int user_details_layout=0x7f0b02ac;
        public static final int user_details_photos=0x7f0b02af;
        public static final int user_details_shareme=0x7f0b02ae;
        public static final int user_details_sharemes=0x7f0b0136;
        public static final int user_details_type=0x7f0b02ad;
        public static final int user_favorite_num=0x7f0b02a4;
        public static final int user_friend=0x7f0b02a0;
        public static final int user_friend_num=0x7f0b02a1;
        public static final int user_gender=0x7f0b0299;
        public static final int user_localtion_icon=0x7f0b02bc;
        public static final int user_location_text=0x7f0b02bd;
        public static final int user_love_label=0x7f0b02b3;
        public static final int user_love_layout=0x7f0b02b2;
        public static final int user_love_status=0x7f0b02b4;
        public static final int user_message_hint=0x7f0b02a6;
        public static final int user_message_new=0x7f0b02a7;
        public static final int user_photos_add=0x7f0b02aa;
        public static final int user_photos_hint=0x7f0b02ab;
        public static final int user_photos_list=0x7f0b02a9;
        public static final int user_share_label=0x7f0b02b8;
        public static final int user_share_layout=0x7f0b02b7;
        public static final int user_share_message=0x7f0b02ba;
        public static final int user_share_overlay=0x7f0b02be;
        public static final int user_share_photo=0x7f0b02b9;
        public static final int user_signature=0x7f0b02a5;
        public static final int user_tag_label=0x7f0b02bf;
        public static final int user_tags=0x7f0b02c0;
        public static final int user_time_text=0x7f0b02bb;
        public static final int user_username=0x7f0b029a;
        public static final int useralbum_prev_day=0x7f0b02c7;
        public static final int useralbum_prev_month=0x7f0b02c8;
        public static final int useralbum_prev_photos=0x7f0b02ca;
        public static final int useralbum_prev_year=0x7f0b02c9;
        public static final int userdetail_beengone=0x7f0b0130;
        public static final int userdetail_beengonelayout=0x7f0b012f;
        public static final int userdetail_bottom_button=0x7f0b0121;
        public static final int userdetail_header=0x7f0b0120;
        public static final int userdetail_hobbies=0x7f0b0127;
        public static final int userdetail_hobbieslayout=0x7f0b0126;
        public static final int userdetail_hometown=0x7f0b012e;
        public static final int userdetail_hometownlayout=0x7f0b012d;
        public static final int userdetail_introduction=0x7f0b0125;
        public static final int userdetail_introductionlayout=0x7f0b0123;
        public static final int userdetail_introlabel=0x7f0b0124;
        public static final int userdetail_love=0x7f0b0134;
        public static final int userdetail_lovelayout=0x7f0b0133;
        public static final int userdetail_reside=0x7f0b012c;
        public static final int userdetail_residelayout=0x7f0b012b;
        public static final int userdetail_shareme_container=0x7f0b0122;
        public static final int userdetail_shareme_loadcontainer=0x7f0b0135;
        public static final int userdetail_taglabel=0x7f0b0129;
        public static final int userdetail_tags=0x7f0b012a;
        public static final int userdetail_tagslayout=0x7f0b0128;
        public static final int userdetail_wanttogo=0x7f0b0132;
        public static final int userdetail_wanttogolayout=0x7f0b0131;
        public static final int username=0x7f0b020f;
        public static final int usersay_label=0x7f0b02b5;
        public static final int usersay_what=0x7f0b02b6;
        public static final int usershareme_header=0x7f0b0137;
        public static final int usershareme_list=0x7f0b0138;
        public static final int webView=0x7f0b027b;
        public static final int yesno_message=0x7f0b0191;
        public static final int yesno_no=0x7f0b0192;
        public static final int yesno_yes=0x7f0b0193;
    }
    public static final class layout {
        public static final int activity_aboutme=0x7f040000;
        public static final int activity_chat=0x7f040001;
        public static final int activity_chatsetting=0x7f040002;
        public static final int activity_city_roam=0x7f040003;
        public static final int activity_clientmap=0x7f040004;
        public static final int activity_dating_detail=0x7f040005;
        public static final int activity_datinglist=0x7f040006;
        public static final int activity_feedback=0x7f040007;
        public static final int activity_fhforum=0x7f040008;
        public static final int activity_forgetpwd=0x7f040009;
        public static final int activity_forgetpwdv2=0x7f04000a;
        public static final int activity_forumpost_detail=0x7f04000b;
        public static final int activity_group_users=0x7f04000c;
        public static final int activity_groupannouncements_list=0x7f04000d;
        public static final int activity_groupinfo=0x7f04000e;
        public static final int activity_grouplist=0x7f04000f;
        public static final int activity_guide=0x7f040010;
        public static final int activity_hot_dest=0x7f040011;
        public static final int activity_id_authenticate=0x7f040012;
        public static final int activity_introduction=0x7f040013;
        public static final int activity_login=0x7f040014;
        public static final int activity_login_register_hint=0x7f040015;
        public static final int activity_main=0x7f040016;
        public static final int activity_mine_data=0x7f040017;
        public static final int activity_new_msg=0x7f040018;
        public static final int activity_new_shareme=0x7f040019;
        public static final int activity_newdating=0x7f04001a;
        public static final int activity_newgroup=0x7f04001b;
        public static final int activity_newgroupannouncement=0x7f04001c;
        public static final int activity_newpwd_setting=0x7f04001d;
        public static final int activity_photo_detail=0x7f04001e;
        public static final int activity_photo_preview=0x7f04001f;
        public static final int activity_photo_selection=0x7f040020;
        public static final int activity_plateposts=0x7f040021;
        public static final int activity_recommended_users_list=0x7f040022;
        public static final int activity_register=0x7f040023;
        public static final int activity_registerv1=0x7f040024;
        public static final int activity_setting=0x7f040025;
        public static final int activity_shareme_detail=0x7f040026;
        public static final int activity_sharemelist=0x7f040027;
        public static final int activity_upload_album=0x7f040028;
        public static final int activity_user_album=0x7f040029;
        public static final int activity_user_data=0x7f04002a;
        public static final int activity_user_detail=0x7f04002b;
        public static final int activity_user_shareme=0x7f04002c;
        public static final int activity_users_list=0x7f04002d;
        public static final int activity_welcome=0x7f04002e;
        public static final int add_photo=0x7f04002f;
        public static final int announcement_item=0x7f040030;
        public static final int badreport_reasons=0x7f040031;
        public static final int btn_title_bar=0x7f040032;
        public static final int button_complextitle_bar=0x7f040033;
        public static final int button_title_bar=0x7f040034;
        public static final int chat_editor=0x7f040035;
        public static final int chat_history_rcv_item=0x7f040036;
        public static final int chat_history_send_item=0x7f040037;
        public static final int city_group_item=0x7f040038;
        public static final int city_list_item=0x7f040039;
        public static final int citylst_item=0x7f04003a;
        public static final int common_toplist=0x7f04003b;
        public static final int contact_group_item=0x7f04003c;
        public static final int contact_item=0x7f04003d;
        public static final int contact_official_group=0x7f04003e;
        public static final int cube_mints_base_block_menu_item=0x7f04003f;
        public static final int cube_mints_base_content_frame_with_title_header=0x7f040040;
        public static final int cube_mints_base_fragment_block_menu=0x7f040041;
        public static final int cube_mints_base_header_bar_title=0x7f040042;
        public static final int cube_mints_base_list_menu_item=0x7f040043;
        public static final int cube_mints_update_notify=0x7f040044;
        public static final int cube_ptr_classic_default_header=0x7f040045;
        public static final int cube_ptr_simple_loading=0x7f040046;
        public static final int cube_views_load_more_default_footer=0x7f040047;
        public static final int curcity=0x7f040048;
        public static final int datepicker=0x7f040049;
        public static final int dating_editor=0x7f04004a;
        public static final int dating_item=0x7f04004b;
        public static final int dialog_yesno=0x7f04004c;
        public static final int dirsel_item=0x7f04004d;
        public static final int dual_btn_popupmenu=0x7f04004e;
        public static final int dual_state_funcradio=0x7f04004f;
        public static final int dualfwdbtn_title_bar=0x7f040050;
        public static final int dualstate_bottom_funcbtn=0x7f040051;
        public static final int dualstate_title_bar=0x7f040052;
        public static final int dualstate_top_funcbtn=0x7f040053;
        public static final int editor_popupmenu=0x7f040054;
        public static final int embeded_progress=0x7f040055;
        public static final int favpeople=0x7f040056;
        public static final int favshareme=0x7f040057;
        public static final int forum_postitem=0x7f040058;
        public static final int group_editor=0x7f040059;
        public static final int group_user_item=0x7f04005a;
        public static final int guide_page=0x7f04005b;
        public static final int info_group_announcement=0x7f04005c;
        public static final int info_group_createtime=0x7f04005d;
        public static final int info_group_description=0x7f04005e;
        public static final int info_group_header=0x7f04005f;
        public static final int info_group_invitation=0x7f040060;
        public static final int info_group_manager=0x7f040061;
        public static final int info_group_member=0x7f040062;
        public static final int latest_chat_item=0x7f040063;
        public static final int layout_setp_newpwd=0x7f040064;
        public static final int layout_setp_one=0x7f040065;
        public static final int layout_setp_three=0x7f040066;
        public static final int layout_setp_two=0x7f040067;
        public static final int list_group_item=0x7f040068;
        public static final int list_popupmenu=0x7f040069;
        public static final int login_register_page=0x7f04006a;
        public static final int lookup_functions=0x7f04006b;
        public static final int lookup_item=0x7f04006c;
        public static final int main_contact_page=0x7f04006d;
        public static final int main_lookup_page=0x7f04006e;
        public static final int main_main_page=0x7f04006f;
        public static final int main_mine_page=0x7f040070;
        public static final int mine_data_bottombtn=0x7f040071;
        public static final int multiselect_popupmenu=0x7f040072;
        public static final int nearby_user_item=0x7f040073;
        public static final int new_comment_editor=0x7f040074;
        public static final int new_friend_item=0x7f040075;
        public static final int newmsg_item=0x7f040076;
        public static final int newmsg_setting=0x7f040077;
        public static final int one_btn_menu=0x7f040078;
        public static final int one_btn_popupmenu=0x7f040079;
        public static final int photo_detail_abstract=0x7f04007a;
        public static final int photo_item3=0x7f04007b;
        public static final int photo_item4=0x7f04007c;
        public static final int photo_preview_item=0x7f04007d;
        public static final int plate_item=0x7f04007e;
        public static final int plate_toppostitem=0x7f04007f;
        public static final int platelst_item=0x7f040080;
        public static final int popupmenu_item=0x7f040081;
        public static final int progress_dialog=0x7f040082;
        public static final int protocols=0x7f040083;
        public static final int quad_state_button=0x7f040084;
        public static final int recomendation_header=0x7f040085;
        public static final int shareme_editor=0x7f040086;
        public static final int shareme_func_button=0x7f040087;
        public static final int shareme_item=0x7f040088;
        public static final int shareme_type_selectormenu=0x7f040089;
        public static final int sndrec_hint=0x7f04008a;
        public static final int sort_list=0x7f04008b;
        public static final int tag_item=0x7f04008c;
        public static final int text_complextitle_bar=0x7f04008d;
        public static final int text_dualbtn_bar=0x7f04008e;
        public static final int text_title_bar=0x7f04008f;
        public static final int textpicker=0x7f040090;
        public static final int title_bar=0x7f040091;
        public static final int triple_btn_popupmenu=0x7f040092;
        public static final int triple_state_funcradio=0x7f040093;
        public static final int umeng_bak_at_list=0x7f040094;
        public static final int umeng_bak_at_list_item=0x7f040095;
        public static final int umeng_bak_platform_item_simple=0x7f040096;
        public static final int umeng_bak_platform_selector_dialog=0x7f040097;
        public static final int umeng_socialize_at_item=0x7f040098;
        public static final int umeng_socialize_at_overlay=0x7f040099;
        public static final int umeng_socialize_at_view=0x7f04009a;
        public static final int umeng_socialize_base_alert_dialog=0x7f04009b;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f04009c;
        public static final int umeng_socialize_bind_select_dialog=0x7f04009d;
        public static final int umeng_socialize_composer_header=0x7f04009e;
        public static final int umeng_socialize_failed_load_page=0x7f04009f;
        public static final int umeng_socialize_full_alert_dialog=0x7f0400a0;
        public static final int umeng_socialize_full_alert_dialog_item=0x7f0400a1;
        public static final int umeng_socialize_full_curtain=0x7f0400a2;
        public static final int umeng_socialize_oauth_dialog=0x7f0400a3;
        public static final int umeng_socialize_post_share=0x7f0400a4;
        public static final int umeng_socialize_shareboard_item=0x7f0400a5;
        public static final int umeng_socialize_simple_spinner_item=0x7f0400a6;
        public static final int umeng_socialize_titile_bar=0x7f0400a7;
        public static final int user_abstract=0x7f0400a8;
        public static final int user_album=0x7f0400a9;
        public static final int user_comment_item=0x7f0400aa;
        public static final int user_detail=0x7f0400ab;
        public static final int user_love=0x7f0400ac;
        public static final int user_say_something=0x7f0400ad;
        public static final int user_shareme=0x7f0400ae;
        public static final int user_tag=0x7f0400af;
        public static final int user_travdate=0x7f0400b0;
        public static final int useralbum_preview_item=0x7f0400b1;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
    public static final class raw {
        public static final int umeng_push_notification_default_sound=0x7f060000;
    }
    public static final class string {
        public static final int aboutme=0x7f08000e;
        public static final int aboutme_abbrev=0x7f08000f;
        public static final int aboutme_atwechat=0x7f080010;
        public static final int aboutme_atweibo=0x7f080011;
        public static final int aboutme_newversion=0x7f080012;
        public static final int aboutme_share=0x7f080013;
        public static final int aboutme_share_content=0x7f080014;
        public static final int aboutme_share_title=0x7f080015;
        public static final int aboutme_share_url=0x7f080016;
        public static final int accept=0x7f080017;
        public static final int add=0x7f080018;
        public static final int add_all=0x7f080019;
        public static final int add_as_friend=0x7f08001a;
        public static final int add_beengone_city=0x7f08001b;
        public static final int add_member=0x7f08001c;
        public static final int add_success=0x7f08001d;
        public static final int add_wanttogo_city=0x7f08001e;
        public static final int addas_friend=0x7f08001f;
        public static final int adding=0x7f080020;
        public static final int age=0x7f080021;
        public static final int album_empty_hint=0x7f080022;
        public static final int album_label=0x7f080023;
        public static final int album_message=0x7f080024;
        public static final int all_in_all=0x7f080025;
        public static final int all_provinces=0x7f080026;
        public static final int already_accepted=0x7f080027;
        public static final int already_last=0x7f080028;
        public static final int already_latest=0x7f080029;
        public static final int already_verified=0x7f08002a;
        public static final int announcement_title=0x7f08002b;
        public static final int app_name=0x7f08002c;
        public static final int apply_hint=0x7f08002d;
        public static final int apply_join=0x7f08002e;
        public static final int apply_verification=0x7f08002f;
        public static final int authenticate=0x7f080030;
        public static final int authenticate_hint=0x7f080031;
        public static final int authenticate_later=0x7f080032;
        public static final int authenticate_success=0x7f080033;
        public static final int avatar=0x7f080034;
        public static final int beengone=0x7f080035;
        public static final int being_developed=0x7f080036;
        public static final int blacklist_user=0x7f080037;
        public static final int browse=0x7f080038;
        public static final int cancel=0x7f080039;
        public static final int cannot_get_version=0x7f08003a;
        public static final int chat_setting=0x7f08003b;
        public static final int checkin_ing=0x7f08003c;
        public static final int city=0x7f08003d;
        public static final int city_empty_hint=0x7f08003e;
        public static final int city_hint=0x7f08003f;
        public static final int clear_all=0x7f080040;
        public static final int come_here=0x7f080041;
        public static final int comment_done=0x7f080042;
        public static final int comment_hint=0x7f080043;
        public static final int confirm_exit=0x7f080044;
        public static final int confirm_logout=0x7f080045;
        public static final int confirm_password=0x7f080046;
        public static final int contact_item_default_reason=0x7f080047;
        public static final int contact_item_default_status=0x7f080048;
        public static final int contact_item_default_time=0x7f080049;
        public static final int contact_item_default_username=0x7f08004a;
        public static final int continue_use=0x7f08004b;
        public static final int copyright=0x7f08004c;
        public static final int create_group=0x7f08004d;
        public static final int create_time=0x7f08004e;
        public static final int cube_mints_exit_tip=0x7f080000;
        public static final int cube_ptr_hours_ago=0x7f080001;
        public static final int cube_ptr_last_update=0x7f080002;
        public static final int cube_ptr_minutes_ago=0x7f080003;
        public static final int cube_ptr_pull_down=0x7f080004;
        public static final int cube_ptr_pull_down_to_refresh=0x7f080005;
        public static final int cube_ptr_refresh_complete=0x7f080006;
        public static final int cube_ptr_refreshing=0x7f080007;
        public static final int cube_ptr_release_to_refresh=0x7f080008;
        public static final int cube_ptr_seconds_ago=0x7f080009;
        public static final int cube_views_load_more_click_to_load_more=0x7f08000a;
        public static final int cube_views_load_more_loaded_empty=0x7f08000b;
        public static final int cube_views_load_more_loaded_no_more=0x7f08000c;
        public static final int cube_views_load_more_loading=0x7f08000d;
        public static final int current=0x7f08004f;
        public static final int current_city=0x7f080050;
        public static final int data=0x7f080051;
        public static final int date_selection=0x7f080052;
        public static final int dating=0x7f080053;
        public static final int dating_comment=0x7f080054;
        public static final int dating_message=0x7f080055;
        public static final int dating_photo_hint=0x7f080056;
        public static final int dating_praise=0x7f080057;
        public static final int dating_search=0x7f080058;
        public static final int default_nickname=0x7f080059;
        public static final int default_selfintro=0x7f08005a;
        public static final int default_signature=0x7f08005b;
        public static final int delete=0x7f08005c;
        public static final int delete_all=0x7f08005d;
        public static final int delete_chathis=0x7f08005e;
        public static final int delete_city=0x7f08005f;
        public static final int delete_done=0x7f080060;
        public static final int delete_friend=0x7f080061;
        public static final int delete_friend_done=0x7f080062;
        public static final int deleting=0x7f080063;
        public static final int dispatch=0x7f080064;
        public static final int donot_interrupt=0x7f080065;
        public static final int duration=0x7f080066;
        public static final int duration_empty=0x7f080067;
        public static final int empty_about_me=0x7f080068;
        public static final int empty_comment_hint=0x7f080069;
        public static final int empty_feedback=0x7f08006a;
        public static final int empty_group_desc=0x7f08006b;
        public static final int empty_group_name=0x7f08006c;
        public static final int fail_create_group=0x7f08006d;
        public static final int fail_get_quote=0x7f08006e;
        public static final int fail_info=0x7f08006f;
        public static final int fail_personal_info=0x7f080070;
        public static final int fail_submit=0x7f080071;
        public static final int feedback=0x7f080072;
        public static final int feedback_hint=0x7f080073;
        public static final int filter=0x7f080074;
        public static final int filter_all=0x7f080075;
        public static final int filter_boy_only=0x7f080076;
        public static final int filter_city=0x7f080077;
        public static final int filter_girl_only=0x7f080078;
        public static final int findback_password=0x7f080079;
        public static final int finish=0x7f08007a;
        public static final int finish_submit=0x7f08007b;
        public static final int finish_upload=0x7f08007c;
        public static final int forgetpwd_mobile_isnotbinding=0x7f08007d;
        public static final int forum_hot=0x7f08007e;
        public static final int forum_label=0x7f08007f;
        public static final int forum_plate=0x7f080080;
        public static final int forum_posts=0x7f080081;
        public static final int friend_hint=0x7f080082;
        public static final int friend_request=0x7f080083;
        public static final int friendreq_sent=0x7f080084;
        public static final int gender=0x7f080085;
        public static final int gender_famale=0x7f080086;
        public static final int gender_famale_value=0x7f080087;
        public static final int gender_male=0x7f080088;
        public static final int gender_male_value=0x7f080089;
        public static final int gender_selection=0x7f08008a;
        public static final int getsmsvercode_fail=0x7f08008b;
        public static final int goto_auth=0x7f08008c;
        public static final int goto_install=0x7f08008d;
        public static final int goto_login=0x7f08008e;
        public static final int goto_set=0x7f08008f;
        public static final int greet_new_friend=0x7f080090;
        public static final int group_annoucement=0x7f080091;
        public static final int group_announcement_set=0x7f080092;
        public static final int group_desc=0x7f080093;
        public static final int group_description_hint=0x7f080094;
        public static final int group_invitation=0x7f080095;
        public static final int group_logo_hint=0x7f080096;
        public static final int group_name=0x7f080097;
        public static final int group_noannouncement=0x7f080098;
        public static final int group_photo_hint=0x7f080099;
        public static final int groupmember_invitation=0x7f08009a;
        public static final int guide_login=0x7f08009b;
        public static final int guide_loginqq=0x7f08009c;
        public static final int guide_register=0x7f08009d;
        public static final int hint=0x7f08009e;
        public static final int hobbies=0x7f08009f;
        public static final int hometown=0x7f0800a0;
        public static final int hot_cities=0x7f0800a1;
        public static final int hot_city=0x7f0800a2;
        public static final int hot_point=0x7f0800a3;
        public static final int huzhu_forum=0x7f0800a4;
        public static final int huzhu_friend=0x7f0800a5;
        public static final int huzhu_tags=0x7f0800a6;
        public static final int id_upload_hint=0x7f0800a7;
        public static final int idno=0x7f0800a8;
        public static final int idno_hint=0x7f0800a9;
        public static final int introduction=0x7f0800aa;
        public static final int invalid_idnophoto=0x7f0800ab;
        public static final int invalid_nameorid=0x7f0800ac;
        public static final int invite=0x7f0800ad;
        public static final int invite_friend=0x7f0800ae;
        public static final int invite_friend_hint=0x7f0800af;
        public static final int latest_chat_item_default_message=0x7f0800b0;
        public static final int latest_chat_item_default_msgnum=0x7f0800b1;
        public static final int latest_chat_item_default_time=0x7f0800b2;
        public static final int latest_chat_item_default_username=0x7f0800b3;
        public static final int load=0x7f0800b4;
        public static final int loading=0x7f0800b5;
        public static final int loading_done=0x7f0800b6;
        public static final int loading_userdata=0x7f0800b7;
        public static final int locate_fail=0x7f0800b8;
        public static final int location_manager_notset=0x7f0800b9;
        public static final int logging=0x7f0800ba;
        public static final int login_chat=0x7f0800bb;
        public static final int login_chatfail=0x7f0800bc;
        public static final int login_done_hint=0x7f0800bd;
        public static final int login_fail_hint=0x7f0800be;
        public static final int login_forget_something=0x7f0800bf;
        public static final int login_login=0x7f0800c0;
        public static final int login_new_user=0x7f0800c1;
        public static final int login_password=0x7f0800c2;
        public static final int login_password_empty=0x7f0800c3;
        public static final int login_username=0x7f0800c4;
        public static final int login_username_empty=0x7f0800c5;
        public static final int logout=0x7f0800c6;
        public static final int lookaround_more=0x7f0800c7;
        public static final int lookup_people=0x7f0800c8;
        public static final int love_selection=0x7f0800c9;
        public static final int love_status=0x7f0800ca;
        public static final int main_address_book=0x7f0800cb;
        public static final int main_address_message=0x7f0800cc;
        public static final int main_address_new=0x7f0800cd;
        public static final int main_lookup_title=0x7f0800ce;
        public static final int main_main_address_text=0x7f0800cf;
        public static final int main_main_chat_text=0x7f0800d0;
        public static final int main_main_frinend_share=0x7f0800d1;
        public static final int main_main_indicator_text=0x7f0800d2;
        public static final int main_main_lookup_text=0x7f0800d3;
        public static final int main_main_mine_text=0x7f0800d4;
        public static final int main_main_nearby_share=0x7f0800d5;
        public static final int main_main_shareme_text=0x7f0800d6;
        public static final int main_main_title=0x7f0800d7;
        public static final int main_mine_title=0x7f0800d8;
        public static final int manager=0x7f0800d9;
        public static final int manager_management=0x7f0800da;
        public static final int mapview=0x7f0800db;
        public static final int markread_all=0x7f0800dc;
        public static final int member=0x7f0800dd;
        public static final int member_management=0x7f0800de;
        public static final int message=0x7f0800df;
        public static final int message_hint=0x7f0800e0;
        public static final int mine=0x7f0800e1;
        public static final int mine_default_authstat=0x7f0800e2;
        public static final int mine_default_localtion=0x7f0800e3;
        public static final int mine_default_share_text=0x7f0800e4;
        public static final int mine_default_signature=0x7f0800e5;
        public static final int mine_default_travdate_text=0x7f0800e6;
        public static final int mine_default_username=0x7f0800e7;
        public static final int mine_favorite=0x7f0800e8;
        public static final int mine_friend=0x7f0800e9;
        public static final int mine_label_love=0x7f0800ea;
        public static final int mine_label_shareme=0x7f0800eb;
        public static final int mine_label_tag=0x7f0800ec;
        public static final int mine_label_travdate=0x7f0800ed;
        public static final int mine_love_secret=0x7f0800ee;
        public static final int mobile_number=0x7f0800ef;
        public static final int modify_remark=0x7f0800f0;
        public static final int modifypwd_label=0x7f0800f1;
        public static final int more=0x7f0800f2;
        public static final int name=0x7f0800f3;
        public static final int name_hint=0x7f0800f4;
        public static final int nearby=0x7f0800f5;
        public static final int need_login=0x7f0800f6;
        public static final int network_offline=0x7f0800f7;
        public static final int new_announcement=0x7f0800f8;
        public static final int new_introduction=0x7f0800f9;
        public static final int new_nickname=0x7f0800fa;
        public static final int new_remark=0x7f0800fb;
        public static final int newdating=0x7f0800fc;
        public static final int newdating_hint=0x7f0800fd;
        public static final int newgroup_hint=0x7f0800fe;
        public static final int newmsg_hint=0x7f0800ff;
        public static final int newpwd=0x7f080100;
        public static final int newver_getappfail=0x7f080101;
        public static final int newver_got=0x7f080102;
        public static final int nickname=0x7f080103;
        public static final int no_nearby_find=0x7f080104;
        public static final int no_nearby_friend=0x7f080105;
        public static final int no_roammed_friend=0x7f080106;
        public static final int no_shareme_info=0x7f080107;
        public static final int not_verified=0x7f080108;
        public static final int official_organization=0x7f080109;
        public static final int oldpwd=0x7f08010a;
        public static final int password=0x7f08010b;
        public static final int people_comment=0x7f08010c;
        public static final int people_praise=0x7f08010d;
        public static final int photo_comment=0x7f08010e;
        public static final int photo_praise=0x7f08010f;
        public static final int photo_preview=0x7f080110;
        public static final int photo_selection=0x7f080111;
        public static final int place_empty=0x7f080112;
        public static final int plan_empty=0x7f080113;
        public static final int praise=0x7f080114;
        public static final int praise_message=0x7f080115;
        public static final int praised_users=0x7f080116;
        public static final int pressto_record=0x7f080117;
        public static final int pull_to_refresh_pull_label=0x7f080118;
        public static final int pull_to_refresh_refreshing_label=0x7f080119;
        public static final int pull_to_refresh_release_label=0x7f08011a;
        public static final int pull_to_refresh_tap_label=0x7f08011b;
        public static final int pwdsetting=0x7f08011c;
        public static final int quit=0x7f08011d;
        public static final int read_and_agree=0x7f08011e;
        public static final int realname_auth=0x7f08011f;
        public static final int recommend_dating=0x7f080120;
        public static final int recommended_friend=0x7f080121;
        public static final int register_agree_agreement=0x7f080122;
        public static final int register_agree_protocol=0x7f080123;
        public static final int register_agreement_agree=0x7f080124;
        public static final int register_agreement_what=0x7f080125;
        public static final int register_done=0x7f080126;
        public static final int register_empty_password=0x7f080127;
        public static final int register_fail_for_server=0x7f080128;
        public static final int register_fill_verifycode=0x7f080129;
        public static final int register_mivelin=0x7f08012a;
        public static final int register_gap_hint=0x7f08012b;
        public static final int register_gender_hint=0x7f08012c;
        public static final int register_get_verifycode=0x7f08012d;
        public static final int register_getagain_verifycode=0x7f08012e;
        public static final int register_invalid_codephone=0x7f08012f;
        public static final int register_invalid_nickname=0x7f080130;
        public static final int register_invalid_verifycode=0x7f080131;
        public static final int register_mismatch_password=0x7f080132;
        public static final int register_mobile_alreadybinding=0x7f080133;
        public static final int register_nickname_hint=0x7f080134;
        public static final int register_pagetitle=0x7f080135;
        public static final int register_password_constraint=0x7f080136;
        public static final int register_phoneno=0x7f080137;
        public static final int register_protocol=0x7f080138;
        public static final int register_telno=0x7f080139;
        public static final int register_telno_announcement=0x7f08013a;
        public static final int register_telno_next=0x7f08013b;
        public static final int register_username_constraint=0x7f08013c;
        public static final int register_verifycode=0x7f08013d;
        public static final int registering=0x7f08013e;
        public static final int releaseto_send=0x7f08013f;
        public static final int report_bad=0x7f080140;
        public static final int residential=0x7f080141;
        public static final int response=0x7f080142;
        public static final int restore_from_blacklist=0x7f080143;
        public static final int roadmap=0x7f080144;
        public static final int sahreme_uploading=0x7f080145;
        public static final int say_hello=0x7f080146;
        public static final int say_something=0x7f080147;
        public static final int search=0x7f080148;
        public static final int select_badreason=0x7f080149;
        public static final int select_huzhutags=0x7f08014a;
        public static final int select_photo_hint=0x7f08014b;
        public static final int selected=0x7f08014c;
        public static final int self_introduction=0x7f08014d;
        public static final int send=0x7f08014e;
        public static final int send_message=0x7f08014f;
        public static final int server_error=0x7f080150;
        public static final int set_gps=0x7f080151;
        public static final int set_network=0x7f080152;
        public static final int setit=0x7f080153;
        public static final int setting=0x7f080154;
        public static final int shareme_comment=0x7f080155;
        public static final int shareme_content_empty=0x7f080156;
        public static final int shareme_default_location=0x7f080157;
        public static final int shareme_default_message=0x7f080158;
        public static final int shareme_default_time=0x7f080159;
        public static final int shareme_default_username=0x7f08015a;
        public static final int shareme_err_cannot_add=0x7f08015b;
        public static final int shareme_label=0x7f08015c;
        public static final int shareme_message=0x7f08015d;
        public static final int shareme_new_share=0x7f08015e;
        public static final int shareme_praise=0x7f08015f;
        public static final int show_location=0x7f080160;
        public static final int showcontent_hint=0x7f080161;
        public static final int skip=0x7f080162;
        public static final int slogan=0x7f080163;
        public static final int smsvercode_checking=0x7f080164;
        public static final int smsvercode_fail=0x7f080165;
        public static final int sound=0x7f080166;
        public static final int submit=0x7f080167;
        public static final int submitting=0x7f080168;
        public static final int success_remark=0x7f080169;
        public static final int success_updatepwd=0x7f08016a;
        public static final int thanks_tolike=0x7f08016b;
        public static final int time=0x7f08016c;
        public static final int time_empty=0x7f08016d;
        public static final int title_activity_aboutme=0x7f08016e;
        public static final int title_activity_addalbum=0x7f08016f;
        public static final int title_activity_chat=0x7f080170;
        public static final int title_activity_chatsetting=0x7f080171;
        public static final int title_activity_cityroam=0x7f080172;
        public static final int title_activity_cityuser=0x7f080173;
        public static final int title_activity_clientmap=0x7f080174;
        public static final int title_activity_creategroup=0x7f080175;
        public static final int title_activity_datingdetail=0x7f080176;
        public static final int title_activity_datinglist=0x7f080177;
        public static final int title_activity_feedback=0x7f080178;
        public static final int title_activity_fhforum=0x7f080179;
        public static final int title_activity_fill_id=0x7f08017a;
        public static final int title_activity_forgetpwd=0x7f08017b;
        public static final int title_activity_forgetpwdv2=0x7f08017c;
        public static final int title_activity_forumplateposts=0x7f08017d;
        public static final int title_activity_forumpostdetail=0x7f08017e;
        public static final int title_activity_groupaccouncementlist=0x7f08017f;
        public static final int title_activity_groupannouncement=0x7f080180;
        public static final int title_activity_groupapplication=0x7f080181;
        public static final int title_activity_groupinfo=0x7f080182;
        public static final int title_activity_grouplist=0x7f080183;
        public static final int title_activity_groupuser=0x7f080184;
        public static final int title_activity_guide=0x7f080185;
        public static final int title_activity_hotdest=0x7f080186;
        public static final int title_activity_idauth=0x7f080187;
        public static final int title_activity_introduction=0x7f080188;
        public static final int title_activity_login=0x7f080189;
        public static final int title_activity_login_hint=0x7f08018a;
        public static final int title_activity_main=0x7f08018b;
        public static final int title_activity_minedata=0x7f08018c;
        public static final int title_activity_newdating=0x7f08018d;
        public static final int title_activity_newmsg=0x7f08018e;
        public static final int title_activity_newpwdsetting=0x7f08018f;
        public static final int title_activity_newshareme=0x7f080190;
        public static final int title_activity_photo_prev=0x7f080191;
        public static final int title_activity_photo_sel=0x7f080192;
        public static final int title_activity_register=0x7f080193;
        public static final int title_activity_registerprotocol=0x7f080194;
        public static final int title_activity_setting=0x7f080195;
        public static final int title_activity_sharemedetail=0x7f080196;
        public static final int title_activity_sharemelist=0x7f080197;
        public static final int title_activity_useralbum=0x7f080198;
        public static final int title_activity_userdata=0x7f080199;
        public static final int title_activity_userdetail=0x7f08019a;
        public static final int title_activity_usershareme=0x7f08019b;
        public static final int title_back=0x7f08019c;
        public static final int title_confirm=0x7f08019d;
        public static final int title_empty=0x7f08019e;
        public static final int title_forward=0x7f08019f;
        public static final int title_return=0x7f0801a0;
        public static final int tooshort=0x7f0801a1;
        public static final int top_mark=0x7f0801a2;
        public static final int travel_duration=0x7f0801a3;
        public static final int travel_line=0x7f0801a4;
        public static final int travel_plan_hint=0x7f0801a5;
        public static final int travel_time=0x7f0801a6;
        public static final int umeng_example_home_btn_plus=0x7f0801a7;
        public static final int umeng_socialize_back=0x7f0801a8;
        public static final int umeng_socialize_cancel_btn_str=0x7f0801a9;
        public static final int umeng_socialize_comment=0x7f0801aa;
        public static final int umeng_socialize_comment_detail=0x7f0801ab;
        public static final int umeng_socialize_content_hint=0x7f0801ac;
        public static final int umeng_socialize_friends=0x7f0801ad;
        public static final int umeng_socialize_img_des=0x7f0801ae;
        public static final int umeng_socialize_login=0x7f0801af;
        public static final int umeng_socialize_login_qq=0x7f0801b0;
        public static final int umeng_socialize_msg_hor=0x7f0801b1;
        public static final int umeng_socialize_msg_min=0x7f0801b2;
        public static final int umeng_socialize_msg_sec=0x7f0801b3;
        public static final int umeng_socialize_near_At=0x7f0801b4;
        public static final int umeng_socialize_network_break_alert=0x7f0801b5;
        public static final int umeng_socialize_send=0x7f0801b6;
        public static final int umeng_socialize_send_btn_str=0x7f0801b7;
        public static final int umeng_socialize_share=0x7f0801b8;
        public static final int umeng_socialize_share_content=0x7f0801b9;
        public static final int umeng_socialize_text_add_custom_platform=0x7f0801ba;
        public static final int umeng_socialize_text_authorize=0x7f0801bb;
        public static final int umeng_socialize_text_choose_account=0x7f0801bc;
        public static final int umeng_socialize_text_comment_hint=0x7f0801bd;
        public static final int umeng_socialize_text_douban_key=0x7f0801be;
        public static final int umeng_socialize_text_friend_list=0x7f0801bf;
        public static final int umeng_socialize_text_loading_message=0x7f0801c0;
        public static final int umeng_socialize_text_login_fail=0x7f0801c1;
        public static final int umeng_socialize_text_qq_key=0x7f0801c2;
        public static final int umeng_socialize_text_qq_zone_key=0x7f0801c3;
        public static final int umeng_socialize_text_renren_key=0x7f0801c4;
        public static final int umeng_socialize_text_sina_key=0x7f0801c5;
        public static final int umeng_socialize_text_tencent_key=0x7f0801c6;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0801c7;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0801c8;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0801c9;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0801ca;
        public static final int umeng_socialize_text_ucenter=0x7f0801cb;
        public static final int umeng_socialize_text_unauthorize=0x7f0801cc;
        public static final int umeng_socialize_text_visitor=0x7f0801cd;
        public static final int umeng_socialize_text_waitting=0x7f0801ce;
        public static final int umeng_socialize_text_waitting_message=0x7f0801cf;
        public static final int umeng_socialize_text_waitting_qq=0x7f0801d0;
        public static final int umeng_socialize_text_waitting_qzone=0x7f0801d1;
        public static final int umeng_socialize_text_waitting_redirect=0x7f0801d2;
        public static final int umeng_socialize_text_waitting_share=0x7f0801d3;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0801d4;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0801d5;
        public static final int umeng_socialize_text_waitting_yixin=0x7f0801d6;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0801d7;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f0801d8;
        public static final int umeng_socialize_text_weixin_key=0x7f0801d9;
        public static final int umeng_socialize_tip_blacklist=0x7f0801da;
        public static final int umeng_socialize_tip_loginfailed=0x7f0801db;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0801dc;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0801dd;
        public static final int upload=0x7f0801de;
        public static final int upload_album_title=0x7f0801df;
        public static final int uploading=0x7f0801e0;
        public static final int use_it=0x7f0801e1;
        public static final int user_login=0x7f0801e2;
        public static final int vibrate=0x7f0801e3;
        public static final int view_all=0x7f0801e4;
        public static final int view_alltext=0x7f0801e5;
        public static final int view_trimed=0x7f0801e6;
        public static final int wanttogo=0x7f0801e7;
        public static final int wechat_account=0x7f0801e8;
        public static final int weibo_account=0x7f0801e9;
        public static final int whoami=0x7f0801ea;
        public static final int write_hint=0x7f0801eb;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        public static final int CardView=0x7f0a0001;
        public static final int CardView_Dark=0x7f0a0002;
        public static final int CardView_Light=0x7f0a0003;
        public static final int ChatHistoryTextStyle=0x7f0a0004;
        public static final int CubeTheme_NoBackground=0x7f0a0005;
        public static final int CubeTheme_NoTitleFullScreen=0x7f0a0006;
        public static final int CubeTheme_NoWindowAniAndNoTitle=0x7f0a0007;
        public static final int Dialog_Fullscreen=0x7f0a0008;
        public static final int FAVPeopleResponse=0x7f0a0009;
        public static final int FAVShareMeResponse=0x7f0a000a;
        public static final int PopupMenu=0x7f0a000b;
        public static final int Theme_UMDefault=0x7f0a000c;
        public static final int Theme_UMDialog=0x7f0a000d;
        public static final int umeng_socialize_action_bar_item_im=0x7f0a000e;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0a000f;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0a0010;
        public static final int umeng_socialize_dialog_anim_fade=0x7f0a0011;
        public static final int umeng_socialize_dialog_animations=0x7f0a0012;
        public static final int umeng_socialize_divider=0x7f0a0013;
        public static final int umeng_socialize_edit_padding=0x7f0a0014;
        public static final int umeng_socialize_list_item=0x7f0a0015;
        public static final int umeng_socialize_popup_dialog=0x7f0a0016;
        public static final int umeng_socialize_popup_dialog_anim=0x7f0a0017;
        public static final int umeng_socialize_shareboard_animation=0x7f0a0018;
    }
    public static final class styleable {
        /** Attributes that can be used with a CardView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #CardView_cardBackgroundColor com.mivelin:cardBackgroundColor}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardCornerRadius com.mivelin:cardCornerRadius}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardElevation com.mivelin:cardElevation}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardMaxElevation com.mivelin:cardMaxElevation}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardPreventCornerOverlap com.mivelin:cardPreventCornerOverlap}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_cardUseCompatPadding com.mivelin:cardUseCompatPadding}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPadding com.mivelin:contentPadding}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPaddingBottom com.mivelin:contentPaddingBottom}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPaddingLeft com.mivelin:contentPaddingLeft}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPaddingRight com.mivelin:contentPaddingRight}</code></td><td></td></tr>
       <tr><td><code>{@link #CardView_contentPaddingTop com.mivelin:contentPaddingTop}</code></td><td></td></tr>
       </table>
       @see #CardView_cardBackgroundColor
       @see #CardView_cardCornerRadius
       @see #CardView_cardElevation
       @see #CardView_cardMaxElevation
       @see #CardView_cardPreventCornerOverlap
       @see #CardView_cardUseCompatPadding
       @see #CardView_contentPadding
       @see #CardView_contentPaddingBottom
       @see #CardView_contentPaddingLeft
       @see #CardView_contentPaddingRight
       @see #CardView_contentPaddingTop
     */
        public static final int[] CardView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#cardBackgroundColor}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_cardBackgroundColor
        */
        public static final int CardView_cardBackgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#cardCornerRadius}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_cardCornerRadius
        */
        public static final int CardView_cardCornerRadius = 1;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#cardElevation}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_cardElevation
        */
        public static final int CardView_cardElevation = 2;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#cardMaxElevation}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_cardMaxElevation
        */
        public static final int CardView_cardMaxElevation = 3;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#cardUseCompatPadding}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_cardUseCompatPadding
        */
        public static final int CardView_cardUseCompatPadding = 4;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#cardPreventCornerOverlap}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_cardPreventCornerOverlap
        */
        public static final int CardView_cardPreventCornerOverlap = 5;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#contentPadding}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_contentPadding
        */
        public static final int CardView_contentPadding = 6;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#contentPaddingBottom}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_contentPaddingBottom
        */
        public static final int CardView_contentPaddingBottom = 10;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#contentPaddingLeft}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_contentPaddingLeft
        */
        public static final int CardView_contentPaddingLeft = 7;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#contentPaddingRight}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_contentPaddingRight
        */
        public static final int CardView_contentPaddingRight = 8;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#contentPaddingTop}
          attribute's value can be found in the {@link #CardView} array.
          @attr ref com.mivelin.R.styleable#CardView_contentPaddingTop
        */
        public static final int CardView_contentPaddingTop = 9;
        /** Attributes that can be used with a CircleImageView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #CircleImageView_border_color com.mivelin:border_color}</code></td><td></td></tr>
       <tr><td><code>{@link #CircleImageView_border_overlay com.mivelin:border_overlay}</code></td><td></td></tr>
       <tr><td><code>{@link #CircleImageView_border_width com.mivelin:border_width}</code></td><td></td></tr>
       </table>
       @see #CircleImageView_border_color
       @see #CircleImageView_border_overlay
       @see #CircleImageView_border_width
     */
        public static final int[] CircleImageView = {
            0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr ref com.mivelin.R.styleable#CircleImageView_border_color
        */
        public static final int CircleImageView_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#border_overlay}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr ref com.mivelin.R.styleable#CircleImageView_border_overlay
        */
        public static final int CircleImageView_border_overlay = 2;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr ref com.mivelin.R.styleable#CircleImageView_border_width
        */
        public static final int CircleImageView_border_width = 0;
        /** Attributes that can be used with a DotView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #DotView_dot_radius com.mivelin:dot_radius}</code></td><td></td></tr>
       <tr><td><code>{@link #DotView_dot_span com.mivelin:dot_span}</code></td><td></td></tr>
       <tr><td><code>{@link #DotView_dot_unselected_color com.mivelin:dot_unselected_color}</code></td><td></td></tr>
       <tr><td><code>{@link #DotView_dot_selected_color com.mivelin:dot_selected_color}</code></td><td></td></tr>
       </table>
       @see #DotView_dot_radius
       @see #DotView_dot_span
       @see #DotView_dot_unselected_color
       @see #DotView_dot_selected_color
     */
        public static final int[] DotView = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#dot_radius}
          attribute's value can be found in the {@link #DotView} array.
          @attr ref com.mivelin.R.styleable#DotView_dot_radius
        */
        public static final int DotView_dot_radius = 0;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#dot_span}
          attribute's value can be found in the {@link #DotView} array.
          @attr ref com.mivelin.R.styleable#DotView_dot_span
        */
        public static final int DotView_dot_span = 1;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#dot_selected_color}
          attribute's value can be found in the {@link #DotView} array.
          @attr ref com.mivelin.R.styleable#DotView_dot_selected_color
        */
        public static final int DotView_dot_selected_color = 3;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#dot_unselected_color}
          attribute's value can be found in the {@link #DotView} array.
          @attr ref com.mivelin.R.styleable#DotView_dot_unselected_color
        */
        public static final int DotView_dot_unselected_color = 2;
        /** Attributes that can be used with a ExpandableTextView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #ExpandableTextView_trimLength com.mivelin:trimLength}</code></td><td></td></tr>
       </table>
       @see #ExpandableTextView_trimLength
     */
        public static final int[] ExpandableTextView = {
            0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#trimLength}
          attribute's value can be found in the {@link #ExpandableTextView} array.
          @attr ref com.mivelin.R.styleable#ExpandableTextView_trimLength
        */
        public static final int ExpandableTextView_trimLength = 0;
        /** Attributes that can be used with a ListView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #ListView_android_entries android:entries}</code></td><td></td></tr>
       <tr><td><code>{@link #ListView_android_divider android:divider}</code></td><td></td></tr>
       <tr><td><code>{@link #ListView_android_dividerHeight android:dividerHeight}</code></td><td></td></tr>
       <tr><td><code>{@link #ListView_android_headerDividersEnabled android:headerDividersEnabled}</code></td><td></td></tr>
       <tr><td><code>{@link #ListView_android_footerDividersEnabled android:footerDividersEnabled}</code></td><td></td></tr>
       <tr><td><code>{@link #ListView_android_overScrollHeader android:overScrollHeader}</code></td><td></td></tr>
       <tr><td><code>{@link #ListView_android_overScrollFooter android:overScrollFooter}</code></td><td></td></tr>
       </table>
       @see #ListView_android_entries
       @see #ListView_android_divider
       @see #ListView_android_dividerHeight
       @see #ListView_android_footerDividersEnabled
       @see #ListView_android_headerDividersEnabled
       @see #ListView_android_overScrollFooter
       @see #ListView_android_overScrollHeader
     */
        public static final int[] ListView = {
            0x010100b2, 0x01010129, 0x0101012a, 0x0101022e,
            0x0101022f, 0x010102c2, 0x010102c3
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#divider}
          attribute's value can be found in the {@link #ListView} array.
        */
        public static final int ListView_android_divider = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#dividerHeight}
          attribute's value can be found in the {@link #ListView} array.
        */
        public static final int ListView_android_dividerHeight = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#entries}
          attribute's value can be found in the {@link #ListView} array.
        */
        public static final int ListView_android_entries = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#footerDividersEnabled}
          attribute's value can be found in the {@link #ListView} array.
        */
        public static final int ListView_android_footerDividersEnabled = 4;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#headerDividersEnabled}
          attribute's value can be found in the {@link #ListView} array.
        */
        public static final int ListView_android_headerDividersEnabled = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#overScrollFooter}
          attribute's value can be found in the {@link #ListView} array.
        */
        public static final int ListView_android_overScrollFooter = 6;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#overScrollHeader}
          attribute's value can be found in the {@link #ListView} array.
        */
        public static final int ListView_android_overScrollHeader = 5;
        /** Attributes that can be used with a MoreActionView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #MoreActionView_more_action_dot_radius com.mivelin:more_action_dot_radius}</code></td><td></td></tr>
       <tr><td><code>{@link #MoreActionView_more_action_dot_span com.mivelin:more_action_dot_span}</code></td><td></td></tr>
       <tr><td><code>{@link #MoreActionView_more_action_dot_color com.mivelin:more_action_dot_color}</code></td><td></td></tr>
       </table>
       @see #MoreActionView_more_action_dot_radius
       @see #MoreActionView_more_action_dot_span
       @see #MoreActionView_more_action_dot_color
     */
        public static final int[] MoreActionView = {
            0x7f010013, 0x7f010014, 0x7f010015
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#more_action_dot_color}
          attribute's value can be found in the {@link #MoreActionView} array.
          @attr ref com.mivelin.R.styleable#MoreActionView_more_action_dot_color
        */
        public static final int MoreActionView_more_action_dot_color = 2;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#more_action_dot_radius}
          attribute's value can be found in the {@link #MoreActionView} array.
          @attr ref com.mivelin.R.styleable#MoreActionView_more_action_dot_radius
        */
        public static final int MoreActionView_more_action_dot_radius = 0;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#more_action_dot_span}
          attribute's value can be found in the {@link #MoreActionView} array.
          @attr ref com.mivelin.R.styleable#MoreActionView_more_action_dot_span
        */
        public static final int MoreActionView_more_action_dot_span = 1;
        /** Attributes that can be used with a PtrClassicHeader.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #PtrClassicHeader_ptr_rotate_ani_time com.mivelin:ptr_rotate_ani_time}</code></td><td></td></tr>
       </table>
       @see #PtrClassicHeader_ptr_rotate_ani_time
     */
        public static final int[] PtrClassicHeader = {
            0x7f010016
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_rotate_ani_time}
          attribute's value can be found in the {@link #PtrClassicHeader} array.
          @attr ref com.mivelin.R.styleable#PtrClassicHeader_ptr_rotate_ani_time
        */
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        /** Attributes that can be used with a PtrFrameLayout.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #PtrFrameLayout_ptr_header com.mivelin:ptr_header}</code></td><td></td></tr>
       <tr><td><code>{@link #PtrFrameLayout_ptr_content com.mivelin:ptr_content}</code></td><td></td></tr>
       <tr><td><code>{@link #PtrFrameLayout_ptr_resistance com.mivelin:ptr_resistance}</code></td><td></td></tr>
       <tr><td><code>{@link #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh com.mivelin:ptr_ratio_of_header_height_to_refresh}</code></td><td></td></tr>
       <tr><td><code>{@link #PtrFrameLayout_ptr_duration_to_close com.mivelin:ptr_duration_to_close}</code></td><td></td></tr>
       <tr><td><code>{@link #PtrFrameLayout_ptr_duration_to_close_header com.mivelin:ptr_duration_to_close_header}</code></td><td></td></tr>
       <tr><td><code>{@link #PtrFrameLayout_ptr_pull_to_fresh com.mivelin:ptr_pull_to_fresh}</code></td><td></td></tr>
       <tr><td><code>{@link #PtrFrameLayout_ptr_keep_header_when_refresh com.mivelin:ptr_keep_header_when_refresh}</code></td><td></td></tr>
       </table>
       @see #PtrFrameLayout_ptr_header
       @see #PtrFrameLayout_ptr_content
       @see #PtrFrameLayout_ptr_resistance
       @see #PtrFrameLayout_ptr_ratio_of_header_height_to_refresh
       @see #PtrFrameLayout_ptr_duration_to_close
       @see #PtrFrameLayout_ptr_duration_to_close_header
       @see #PtrFrameLayout_ptr_pull_to_fresh
       @see #PtrFrameLayout_ptr_keep_header_when_refresh
     */
        public static final int[] PtrFrameLayout = {
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_content}
          attribute's value can be found in the {@link #PtrFrameLayout} array.
          @attr ref com.mivelin.R.styleable#PtrFrameLayout_ptr_content
        */
        public static final int PtrFrameLayout_ptr_content = 1;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_duration_to_close}
          attribute's value can be found in the {@link #PtrFrameLayout} array.
          @attr ref com.mivelin.R.styleable#PtrFrameLayout_ptr_duration_to_close
        */
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_duration_to_close_header}
          attribute's value can be found in the {@link #PtrFrameLayout} array.
          @attr ref com.mivelin.R.styleable#PtrFrameLayout_ptr_duration_to_close_header
        */
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_header}
          attribute's value can be found in the {@link #PtrFrameLayout} array.
          @attr ref com.mivelin.R.styleable#PtrFrameLayout_ptr_header
        */
        public static final int PtrFrameLayout_ptr_header = 0;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_keep_header_when_refresh}
          attribute's value can be found in the {@link #PtrFrameLayout} array.
          @attr ref com.mivelin.R.styleable#PtrFrameLayout_ptr_keep_header_when_refresh
        */
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_pull_to_fresh}
          attribute's value can be found in the {@link #PtrFrameLayout} array.
          @attr ref com.mivelin.R.styleable#PtrFrameLayout_ptr_pull_to_fresh
        */
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_ratio_of_header_height_to_refresh}
          attribute's value can be found in the {@link #PtrFrameLayout} array.
          @attr ref com.mivelin.R.styleable#PtrFrameLayout_ptr_ratio_of_header_height_to_refresh
        */
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#ptr_resistance}
          attribute's value can be found in the {@link #PtrFrameLayout} array.
          @attr ref com.mivelin.R.styleable#PtrFrameLayout_ptr_resistance
        */
        public static final int PtrFrameLayout_ptr_resistance = 2;
        /** Attributes that can be used with a ScrollHeaderFrame.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #ScrollHeaderFrame_scrollheaderframe_header com.mivelin:scrollheaderframe_header}</code></td><td></td></tr>
       <tr><td><code>{@link #ScrollHeaderFrame_scrollheaderframe_conent_container com.mivelin:scrollheaderframe_conent_container}</code></td><td></td></tr>
       <tr><td><code>{@link #ScrollHeaderFrame_scrollheaderframe_footer com.mivelin:scrollheaderframe_footer}</code></td><td></td></tr>
       <tr><td><code>{@link #ScrollHeaderFrame_scrollheaderframe_disable com.mivelin:scrollheaderframe_disable}</code></td><td></td></tr>
       </table>
       @see #ScrollHeaderFrame_scrollheaderframe_header
       @see #ScrollHeaderFrame_scrollheaderframe_conent_container
       @see #ScrollHeaderFrame_scrollheaderframe_footer
       @see #ScrollHeaderFrame_scrollheaderframe_disable
     */
        public static final int[] ScrollHeaderFrame = {
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#scrollheaderframe_conent_container}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.
          @attr ref com.mivelin.R.styleable#ScrollHeaderFrame_scrollheaderframe_conent_container
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_conent_container = 1;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#scrollheaderframe_disable}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.
          @attr ref com.mivelin.R.styleable#ScrollHeaderFrame_scrollheaderframe_disable
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_disable = 3;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#scrollheaderframe_footer}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.
          @attr ref com.mivelin.R.styleable#ScrollHeaderFrame_scrollheaderframe_footer
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_footer = 2;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#scrollheaderframe_header}
          attribute's value can be found in the {@link #ScrollHeaderFrame} array.
          @attr ref com.mivelin.R.styleable#ScrollHeaderFrame_scrollheaderframe_header
        */
        public static final int ScrollHeaderFrame_scrollheaderframe_header = 0;
        /** Attributes that can be used with a SliderBanner.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #SliderBanner_slider_banner_indicator com.mivelin:slider_banner_indicator}</code></td><td></td></tr>
       <tr><td><code>{@link #SliderBanner_slider_banner_pager com.mivelin:slider_banner_pager}</code></td><td></td></tr>
       <tr><td><code>{@link #SliderBanner_slider_banner_time_interval com.mivelin:slider_banner_time_interval}</code></td><td></td></tr>
       </table>
       @see #SliderBanner_slider_banner_indicator
       @see #SliderBanner_slider_banner_pager
       @see #SliderBanner_slider_banner_time_interval
     */
        public static final int[] SliderBanner = {
            0x7f010023, 0x7f010024, 0x7f010025
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#slider_banner_indicator}
          attribute's value can be found in the {@link #SliderBanner} array.
          @attr ref com.mivelin.R.styleable#SliderBanner_slider_banner_indicator
        */
        public static final int SliderBanner_slider_banner_indicator = 0;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#slider_banner_pager}
          attribute's value can be found in the {@link #SliderBanner} array.
          @attr ref com.mivelin.R.styleable#SliderBanner_slider_banner_pager
        */
        public static final int SliderBanner_slider_banner_pager = 1;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#slider_banner_time_interval}
          attribute's value can be found in the {@link #SliderBanner} array.
          @attr ref com.mivelin.R.styleable#SliderBanner_slider_banner_time_interval
        */
        public static final int SliderBanner_slider_banner_time_interval = 2;
        /** Attributes that can be used with a WheelView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #WheelView_normalTextColor com.mivelin:normalTextColor}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_normalTextSize com.mivelin:normalTextSize}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_selectedTextColor com.mivelin:selectedTextColor}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_selectedTextSize com.mivelin:selectedTextSize}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_unitHight com.mivelin:unitHight}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_itemNumber com.mivelin:itemNumber}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_lineColor com.mivelin:lineColor}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_lineHeight com.mivelin:lineHeight}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_maskHight com.mivelin:maskHight}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_noEmpty com.mivelin:noEmpty}</code></td><td></td></tr>
       <tr><td><code>{@link #WheelView_isEnable com.mivelin:isEnable}</code></td><td></td></tr>
       </table>
       @see #WheelView_normalTextColor
       @see #WheelView_normalTextSize
       @see #WheelView_selectedTextColor
       @see #WheelView_selectedTextSize
       @see #WheelView_unitHight
       @see #WheelView_itemNumber
       @see #WheelView_lineColor
       @see #WheelView_lineHeight
       @see #WheelView_maskHight
       @see #WheelView_noEmpty
       @see #WheelView_isEnable
     */
        public static final int[] WheelView = {
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f, 0x7f010030
        };
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#isEnable}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_isEnable
        */
        public static final int WheelView_isEnable = 10;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#itemNumber}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_itemNumber
        */
        public static final int WheelView_itemNumber = 5;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#lineColor}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_lineColor
        */
        public static final int WheelView_lineColor = 6;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#lineHeight}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_lineHeight
        */
        public static final int WheelView_lineHeight = 7;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#maskHight}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_maskHight
        */
        public static final int WheelView_maskHight = 8;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#noEmpty}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_noEmpty
        */
        public static final int WheelView_noEmpty = 9;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#normalTextColor}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_normalTextColor
        */
        public static final int WheelView_normalTextColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#normalTextSize}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_normalTextSize
        */
        public static final int WheelView_normalTextSize = 1;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#selectedTextColor}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_selectedTextColor
        */
        public static final int WheelView_selectedTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#selectedTextSize}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_selectedTextSize
        */
        public static final int WheelView_selectedTextSize = 3;
        /**
          <p>This symbol is the offset where the {@link com.mivelin.R.attr#unitHight}
          attribute's value can be found in the {@link #WheelView} array.
          @attr ref com.mivelin.R.styleable#WheelView_unitHight
        */
        public static final int WheelView_unitHight = 4;
        /** Attributes that can be used with a ZrcAbsListView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #ZrcAbsListView_android_listSelector android:listSelector}</code></td><td></td></tr>
       <tr><td><code>{@link #ZrcAbsListView_android_drawSelectorOnTop android:drawSelectorOnTop}</code></td><td></td></tr>
       <tr><td><code>{@link #ZrcAbsListView_android_stackFromBottom android:stackFromBottom}</code></td><td></td></tr>
       <tr><td><code>{@link #ZrcAbsListView_android_scrollingCache android:scrollingCache}</code></td><td></td></tr>
       <tr><td><code>{@link #ZrcAbsListView_android_transcriptMode android:transcriptMode}</code></td><td></td></tr>
       <tr><td><code>{@link #ZrcAbsListView_android_cacheColorHint android:cacheColorHint}</code></td><td></td></tr>
       <tr><td><code>{@link #ZrcAbsListView_android_choiceMode android:choiceMode}</code></td><td></td></tr>
       <tr><td><code>{@link #ZrcAbsListView_android_smoothScrollbar android:smoothScrollbar}</code></td><td></td></tr>
       </table>
       @see #ZrcAbsListView_android_cacheColorHint
       @see #ZrcAbsListView_android_choiceMode
       @see #ZrcAbsListView_android_drawSelectorOnTop
       @see #ZrcAbsListView_android_listSelector
       @see #ZrcAbsListView_android_scrollingCache
       @see #ZrcAbsListView_android_smoothScrollbar
       @see #ZrcAbsListView_android_stackFromBottom
       @see #ZrcAbsListView_android_transcriptMode
     */
        public static final int[] ZrcAbsListView = {
            0x010100fb, 0x010100fc, 0x010100fd, 0x010100fe,
            0x01010100, 0x01010101, 0x0101012b, 0x01010231
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#cacheColorHint}
          attribute's value can be found in the {@link #ZrcAbsListView} array.
        */
        public static final int ZrcAbsListView_android_cacheColorHint = 5;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#choiceMode}
          attribute's value can be found in the {@link #ZrcAbsListView} array.
        */
        public static final int ZrcAbsListView_android_choiceMode = 6;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawSelectorOnTop}
          attribute's value can be found in the {@link #ZrcAbsListView} array.
        */
        public static final int ZrcAbsListView_android_drawSelectorOnTop = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#listSelector}
          attribute's value can be found in the {@link #ZrcAbsListView} array.
        */
        public static final int ZrcAbsListView_android_listSelector = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#scrollingCache}
          attribute's value can be found in the {@link #ZrcAbsListView} array.
        */
        public static final int ZrcAbsListView_android_scrollingCache = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#smoothScrollbar}
          attribute's value can be found in the {@link #ZrcAbsListView} array.
        */
        public static final int ZrcAbsListView_android_smoothScrollbar = 7;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#stackFromBottom}
          attribute's value can be found in the {@link #ZrcAbsListView} array.
        */
        public static final int ZrcAbsListView_android_stackFromBottom = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#transcriptMode}
          attribute's value can be found in the {@link #ZrcAbsListView} array.
        */
        public static final int ZrcAbsListView_android_transcriptMode = 4;
    }
}
