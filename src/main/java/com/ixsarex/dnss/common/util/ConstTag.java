package com.ixsarex.dnss.common.util;

/**
 * 系统相关常量
 */
public class ConstTag {
    //type标志
    public static final String TAG_COMMA = "/";
    //-----------------root type
    //服务器，系统设置
    public static final String MODULE_TAG_SERVER =  "100";
    //鉴权
    public static final String MODULE_TAG_SECURITY = "101";
    //-----------------BSC type
    //BSC
    public static final String MODULE_TAG_BSC = "200";
    //-----------------BS type
    //BS
    public static final String MODULE_TAG_BS = "300";
    //-----------------DBC type
    //DBC
    public static final String MODULE_TAG_DBC = "400";
    //-----------------DBT type
    //DBT
    public static final String MODULE_TAG_DBT = "500";
    //-----------------RPT type
    //RPT
    public static final String MODULE_TAG_RPT = "600";
    //-----------------SAG type
    //SAG
    public static final String MODULE_TAG_SAG = "700";
    //-----------------McBTS type
    //McBTS
    public static final String MODULE_TAG_McBTS= "800";
    //-----------------EBSC type
    //EBSC
    public static final String MODULE_TAG_EBSC= "900";
    //-----------------R3R5 type
    //R3R5
    public static final String MODULE_TAG_R3R5= "A00";
    //-----------------MPU Tag
    //MPU
    public static final String MODULE_TAG_MPU = "C00";
    //-----------------RIAD Tag
    //RIAD
    public static final String MODULE_TAG_RIAD = "D00";
    //-----------------OFP Tag
    //OFP
    public static final String MODULE_TAG_OFP = "E00";
    //-----------------RFM Tag
    //RFM
    public static final String MODULE_TAG_RFM = "F00";
    //-----------------BSC single
    public static final String BSC_SINGLE_TAG = "201";
    //-----------------BSC dual
    public static final String BSC_MUTI_TAG = "202";
    //-----------------BS 1800M
    public static final String BS_1800M_TAG = "301";
    //-----------------BS 400M
    public static final String BS_400M_TAG = "302";
    //-----------------DBC 1800M
    public static final String DBC_1800M_TAG = "401";
    //-----------------DBC 400M
    public static final String DBC_400M_TAG = "402";
    //-----------------DBT 1800M
    public static final String DBT_1800M_TAG = "501";
    //-----------------DBT 400M
    public static final String DBT_400M_TAG = "502";
    //-----------------RPT normal
    public static final String RPT_NORMAL_TAG = "601";
    //-----------------RPT super
    public static final String RPT_SUPER_TAG = "602";
    //-----------------SAG
    public static final String SAG_TAG = "701";
    //-----------------McBTS Ems
    public static final String McBTS_EMS_TAG = "811";
    //-----------------McBTS Front Node
    public static final String McBTS_FRONT_TAG = "812";
    //-----------------EBSC BSC SS
    public static final String EBSC_BSC_SS_TAG = "901";
    //-----------------EBSC BSC LMCC
    public static final String EBSC_BSC_LMCC_TAG = "902";
    //-----------------EBSC BSC IGW
    public static final String EBSC_BSC_IGW_TAG = "903";
    //-----------------EBSC BSC Switch
    public static final String EBSC_BSC_SWITCH_TAG = "904";
    //-----------------EBSC VTA SS
    public static final String EBSC_VTA_SS_TAG = "905";
    //-----------------EBSC VTA LMCC
    public static final String EBSC_VTA_LMCC_TAG = "906";
    //-----------------EBSC VTA IGW
    public static final String EBSC_VTA_IGW_TAG = "907";
    //-----------------EBSC VTA Switch
    public static final String EBSC_VTA_SWITCH_TAG = "908";
    //-----------------R3R5 1800M
    public static final String R3R5_1800M_TAG = "A01";
    //-----------------R3R5 400M
    public static final String R3R5_400M_TAG = "A02";

    //-----------------UT
    public static final String UT_TAG = "B01";
    //-----------------MPU
    public static final String MPU_TAG = "C01";
    //-----------------RIAD
    public static final String RIAD_TAG = "D01";
    //-----------------OFP
    public static final String OFP_TAG = "E01";
    //-----------------RFM
    public static final String RFM_TAG = "F01";
    //-----------------MC UT
    public static final String MC_UT_TAG = "N01";

    //-----------------BSI 单板
    public static final String BSI_BOARD_TAG = "11";
    //-----------------V5I 单板
    public static final String V5I_BOARD_TAG = "12";
    //-----------------SAI 单板
    public static final String SAI_BOARD_TAG = "13";
    //-----------------MCU 单板
    public static final String MCU_BOARD_TAG = "14";
    //-----------------MCU_M 单板
    public static final String MCU_MAJOR_BOARD_TAG = "15";
    //-----------------MCU_S 单板
    public static final String MCU_MINOR_BOARD_TAG = "16";
    //-----------------NET 单板
    public static final String NET_BOARD_TAG = "17";
    //-----------------NET_M 单板
    public static final String NET_MAJOR_BOARD_TAG = "18";
    //-----------------NET_S 单板
    public static final String NET_MINOR_BOARD_TAG = "19";
    //-----------------SDI 单板
    public static final String SDI_BOARD_TAG = "1A";
    //-----------------SDI_M 单板
    public static final String SDI_MAJOR_BOARD_TAG = "1B";
    //-----------------SDI_S 单板
    public static final String SDI_MINOR_BORAD_TAG = "1C";
    //-----------------E1 单板
    public static final String E1_TAG = "1E";

    //-----------------SYN 单板
    public static final String SYN_BOARD_TAG = "21";
    //-----------------MDM 单板
    public static final String MDM_BOARD_TAG = "22";
    //-----------------VCC 单板
    public static final String VCC_BOARD_TAG = "23";
    //-----------------CLU 单板
    public static final String CLU_BOARD_TAG = "24";
    //-----------------CON 单板
    public static final String CON_BOARD_TAG = "25";
    //-----------------RFO 单板
    public static final String RFO_BOARD_TAG = "26";
    //-----------------MCL 单板
    public static final String MCL_BOARD_TAG = "27";
    //-----------------RF 单板
    public static final String RF_BOARD_TAG = "28";

    //-----------------BSD 单板
    public static final String BSD_BOARD_TAG = "29";
    //-----------------NSP 单板
    public static final String NSP_BOARD_TAG = "31";
    //-----------------NSP_M 单板
    public static final String NSP_MAJOR_BOARD_TAG = "32";
    //-----------------NSP_S 单板
    public static final String NSP_MINOR_BOARD_TAG = "33";
    //-----------------TSP 单板
    public static final String TSP_BOARD_TAG = "34";
    //-----------------TSP_M 单板
    public static final String TSP_MAJOR_BORAD_TAG = "35";
    //-----------------TSP_S 单板
    public static final String TSP_MINOR_BORAD_TAG = "36";
    //-----------------CSP 单板
    public static final String CSP_BOARD_TAG = "37";
    //-----------------CSP_M 单板
    public static final String CSP_MAJOR_BOARD_TAG = "38";
    //-----------------CSP_S 单板
    public static final String CSP_MINOR_BOARD_TAG = "39";

    //-----------------OCI 单板
    public static final String OCI_BORAD_TAG = "3A";
    //-----------------OCI_M 单板
    public static final String OCI_MAJOR_BOARD_TAG = "3B";
    //-----------------OCI_S 单板
    public static final String OCI_MINOR_BOARD_TAG = "3C";
    //-----------------EPI 单板
    public static final String EPI_BORAD_TAG = "3D";
    //-----------------EPI_M 单板
    public static final String EPI_MAJOR_BOARD_TAG = "3E";
    //-----------------EPI_S 单板
    public static final String EPI_MINOR_BOARD_TAG = "3F";

    //-----------------R3 载频
    public static final String R3_CARRIER_TAG = "41";
    //-----------------R5 载频
    public static final String R5_CARRIER_TAG = "42";
    //------------------MPB 单板
    public static final String MPB_BOARD_TAG = "51";
}
