package calrerel.calrerel_1.code;

import talverix.talverix_1.code.DoHelpSendJson;

/**
 * 帮我买的接口解析：getConf、confirmOrder、analysis 与帮我送相同，沿用 DoHelpSendJson
 */
public class DoHelpBuyJson extends DoHelpSendJson {
}
