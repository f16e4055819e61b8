package com.example.vorteo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int rouge_erreur=0x7f060000;
        public static final int vert_esperanto=0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int min_haut_car=0x7f040002;
        public static final int text_margin=0x7f040003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_minus=0x7f020001;
        public static final int ic_plus=0x7f020002;
    }
    public static final class id {
        public static final int dic_menu_item1_id=0x7f090007;
        public static final int dic_menu_item2_id=0x7f090008;
        public static final int dispMesLayout_LinearLayout01=0x7f090001;
        public static final int dispMesLayout_entree=0x7f090003;
        public static final int dispMesLayout_extrait_dic=0x7f090004;
        public static final int dispMesLayout_titre_dic=0x7f090002;
        public static final int mainLayout_editText_mot_id=0x7f090005;
        public static final int mainLayout_editText_vorto_id=0x7f090006;
        public static final int message_infos=0x7f090000;
    }
    public static final class layout {
        public static final int activity_check_new_version=0x7f030000;
        public static final int activity_display_message=0x7f030001;
        public static final int activity_main=0x7f030002;
    }
    public static final class menu {
        public static final int check_new_version=0x7f080000;
        public static final int display_message=0x7f080001;
        public static final int main=0x7f080002;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int checkNewVersAct_eo_echec_telecharg_partie1=0x7f070001;
        public static final int checkNewVersAct_eo_echec_telecharg_partie2=0x7f070002;
        public static final int checkNewVersAct_eo_fichier_telecharge=0x7f070003;
        public static final int checkNewVersAct_eo_infos_du_site=0x7f070004;
        public static final int checkNewVersAct_eo_mes_finEssai=0x7f070005;
        public static final int checkNewVersAct_eo_pas_de_reponse_du_serveur=0x7f070006;
        public static final int checkNewVersAct_eo_pas_de_reseau=0x7f070007;
        public static final int checkNewVersAct_eo_reponse_getInfos_vide=0x7f070008;
        public static final int checkNewVersAct_eo_telecharg_en_cours=0x7f070009;
        public static final int checkNewVersAct_eo_telecharg_termine=0x7f07000a;
        public static final int checkNewVersAct_fr_echec_telecharg_partie1=0x7f07000b;
        public static final int checkNewVersAct_fr_echec_telecharg_partie2=0x7f07000c;
        public static final int checkNewVersAct_fr_fichier_telecharge=0x7f07000d;
        public static final int checkNewVersAct_fr_infos_du_site=0x7f07000e;
        public static final int checkNewVersAct_fr_mes_finEssai=0x7f07000f;
        public static final int checkNewVersAct_fr_pas_de_reponse_du_serveur=0x7f070010;
        public static final int checkNewVersAct_fr_pas_de_reseau=0x7f070011;
        public static final int checkNewVersAct_fr_reponse_getInfos_vide=0x7f070012;
        public static final int checkNewVersAct_fr_telecharg_en_cours=0x7f070013;
        public static final int checkNewVersAct_fr_telecharg_termine=0x7f070014;
        public static final int checkNewVersAct_freo_nouvelle_version=0x7f070015;
        public static final int checkNewVersAct_freo_version_instalee=0x7f070016;
        public static final int checkNewVersAct_myURLGetInfos=0x7f070017;
        public static final int checkNewVersAct_repGetInfos_nomParamDateLimiteLoc=0x7f070018;
        public static final int checkNewVersAct_repGetInfos_nomParamEmail=0x7f070019;
        public static final int checkNewVersAct_repGetInfos_nomParamMessage=0x7f07001a;
        public static final int checkNewVersAct_repGetInfos_nomParamNomFicDicEoFr=0x7f07001b;
        public static final int checkNewVersAct_repGetInfos_nomParamNomFicDicFrEo=0x7f07001c;
        public static final int checkNewVersAct_repGetInfos_nomParamStop=0x7f07001d;
        public static final int checkNewVersAct_repGetInfos_nomParamUrlRepFicDic=0x7f07001e;
        public static final int checkNewVersAct_repGetInfos_nomParamVersionName=0x7f07001f;
        public static final int dic_menu_item1=0x7f070020;
        public static final int dic_menu_item2=0x7f070021;
        public static final int dispMesAct_eo_FicOrdLetEoMinSansAccInexistant=0x7f070022;
        public static final int dispMesAct_eo_dictEF_inexistant=0x7f070023;
        public static final int dispMesAct_eo_dictFE_inexistant=0x7f070024;
        public static final int dispMesAct_eo_dict_eo_fr=0x7f070025;
        public static final int dispMesAct_eo_err_tajpi_eo_vorton=0x7f070026;
        public static final int dispMesAct_eo_err_taper_mot_fr=0x7f070027;
        public static final int dispMesAct_eo_mot_recherche=0x7f070028;
        public static final int dispMesAct_fr_FicOrdLetEoMinSansAccInexistant=0x7f070029;
        public static final int dispMesAct_fr_dictEF_inexistant=0x7f07002a;
        public static final int dispMesAct_fr_dictFE_inexistant=0x7f07002b;
        public static final int dispMesAct_fr_dict_fr_eo=0x7f07002c;
        public static final int dispMesAct_fr_err_tajpi_eo_vorton=0x7f07002d;
        public static final int dispMesAct_fr_err_taper_mot_fr=0x7f07002e;
        public static final int dispMesAct_fr_mot_recherche=0x7f07002f;
        public static final int ficConfig_nomVarEmail=0x7f070030;
        public static final int ficConfig_nomVarNomFicDicEoFrAnc=0x7f070031;
        public static final int ficConfig_nomVarNomFicDicEoFrNouv=0x7f070032;
        public static final int ficConfig_nomVarNomFicDicFrEoAnc=0x7f070033;
        public static final int ficConfig_nomVarNomFicDicFrEoNouv=0x7f070034;
        public static final int ficConfig_nomVarUrlRepFicDic=0x7f070035;
        public static final int mainAct_freo_choisir_messagerie=0x7f070036;
        public static final int mainLayout_eo_bouton_traduku_texte=0x7f070037;
        public static final int mainLayout_eo_contrib=0x7f070038;
        public static final int mainLayout_eo_editText_vorto_texte=0x7f070039;
        public static final int mainLayout_eo_intro=0x7f07003a;
        public static final int mainLayout_eo_pb_dict=0x7f07003b;
        public static final int mainLayout_eo_textView_debut=0x7f07003c;
        public static final int mainLayout_fr_bouton_traduire_texte=0x7f07003d;
        public static final int mainLayout_fr_contrib=0x7f07003e;
        public static final int mainLayout_fr_editText_mot_texte=0x7f07003f;
        public static final int mainLayout_fr_intro=0x7f070040;
        public static final int mainLayout_fr_pb_dict=0x7f070041;
        public static final int mainLayout_fr_textView_debut=0x7f070042;
        public static final int mainLayout_freo_bouton_ecrire=0x7f070043;
        public static final int mainLayout_freo_bouton_nettoyer_EoFr=0x7f070044;
        public static final int mainLayout_freo_bouton_nettoyer_FrEo=0x7f070045;
        public static final int mon_adresse_messagerie=0x7f070046;
        public static final int nomFicOrdLetEoMinSansAcc=0x7f070047;
        public static final int nomFicOrdLetFrMinSansAcc=0x7f070048;
        public static final int nom_fic_config=0x7f070049;
        public static final int sous_rep_multidic=0x7f07004a;
        public static final int title_activity_check_new_version=0x7f07004b;
        public static final int title_activity_display_message=0x7f07004c;
        public static final int urlRepFicOrdLet=0x7f07004d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;

        public static final int AppTheme=0x7f050001;
    }
}
