/*
 * Builds three Dto kinds field by field from one JSONObject. Text fields go through the helper,
 * and numeric fields use getInt or getDouble, which throw JSONException when the key is missing,
 * null or not a number. So one bad numeric value aborts the whole conversion and no Dto is
 * returned.
 */
package com.misavo.jatxapp.tool;

import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.Dto.NewsDto;
import com.misavo.jatxapp.Dto.ZSLPDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to Dto. Each field is read from the key of the same name; a missing or null key leaves a
 * String field null.
 */
public class ConvertData {

    /**
     * isNull is true both for an absent key and for JSON null, so getString is never asked for a
     * missing key and a JSON null does not come back as the text "null". A non-text value such as
     * 12 is returned as "12".
     */
    private static String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    // 租售楼盘
    public static ZSLPDto jsonToDto(JSONObject jsonObject) throws JSONException {
        ZSLPDto zslpDto = new ZSLPDto();
        zslpDto.lpname = getString(jsonObject, "lpname");
        zslpDto.lpadress = getString(jsonObject, "lpadress");
        zslpDto.plotRatio = getString(jsonObject, "plotRatio");
        zslpDto.greening_rate = getString(jsonObject, "greening_rate");
        zslpDto.inTime = getString(jsonObject, "inTime");
        zslpDto.kpTime = getString(jsonObject, "kpTime");
        zslpDto.developers = getString(jsonObject, "developers");
        zslpDto.property_company = getString(jsonObject, "property_company");
        zslpDto.frame_structure = getString(jsonObject, "frame_structure");
        zslpDto.buildArea = getString(jsonObject, "buildArea");
        // carport is required: unlike the text fields above it, a missing or null value throws
        // here.
        zslpDto.carport = jsonObject.getInt("carport");
        zslpDto.area = getString(jsonObject, "area");
        zslpDto.photo = getString(jsonObject, "photo");
        zslpDto.type = getString(jsonObject, "type");
        // averagePrice and seenum below are required ints in the same way as carport.
        zslpDto.averagePrice = jsonObject.getInt("averagePrice");
        zslpDto.property = getString(jsonObject, "property");
        zslpDto.seenum = jsonObject.getInt("seenum");
        zslpDto.fitment = getString(jsonObject, "fitment");
        zslpDto.peripheralsupporting = getString(jsonObject, "peripheralsupporting");
        zslpDto.jzxs = getString(jsonObject, "jzxs");
        zslpDto.lp_info = getString(jsonObject, "lp_info");
        zslpDto.ts = getString(jsonObject, "ts");
        zslpDto.tel = getString(jsonObject, "tel");
        // The two id fields come last, so a record without them fails only after all other fields
        // were read.
        zslpDto.lpid = jsonObject.getInt("lpid");
        zslpDto.idIndex = jsonObject.getInt("idIndex");
        return zslpDto;
    }

    // 房源
    public static LPDto jsonToLPDto(JSONObject jsonObject) throws JSONException {
        LPDto lpDto = new LPDto();
        lpDto.id = jsonObject.getInt("id");
        lpDto.title = getString(jsonObject, "title");
        lpDto.type = getString(jsonObject, "type");
        // Read as a double here, while jsonToDto keeps the same key as text, so 89.5 stays a
        // number in LPDto.
        lpDto.buildArea = jsonObject.getDouble("buildArea");
        lpDto.price = jsonObject.getInt("price");
        lpDto.seenum = jsonObject.getInt("seenum");
        lpDto.average = jsonObject.getInt("average");
        lpDto.photo = getString(jsonObject, "photo");
        lpDto.purpose = getString(jsonObject, "purpose");
        // shi, ting, wei, floor and topfloor are all required ints; any missing one throws.
        lpDto.shi = jsonObject.getInt("shi");
        lpDto.ting = jsonObject.getInt("ting");
        lpDto.wei = jsonObject.getInt("wei");
        lpDto.floor = jsonObject.getInt("floor");
        lpDto.topfloor = jsonObject.getInt("topfloor");
        lpDto.fitment = getString(jsonObject, "fitment");
        lpDto.address = getString(jsonObject, "address");
        lpDto.re1 = getString(jsonObject, "re1");
        lpDto.disname = getString(jsonObject, "disname");
        lpDto.direction = getString(jsonObject, "direction");
        lpDto.build_structure = getString(jsonObject, "build_structure");
        lpDto.house_prop = getString(jsonObject, "house_prop");
        lpDto.publish_time = getString(jsonObject, "publish_time");
        lpDto.build_year = getString(jsonObject, "build_year");
        lpDto.contract_code = getString(jsonObject, "contract_code");
        lpDto.unit = getString(jsonObject, "unit");
        return lpDto;
    }

    // 新闻
    public static NewsDto jsonToNewsDto(JSONObject jsonObject) throws JSONException {
        NewsDto newsDto = new NewsDto();
        newsDto.title = getString(jsonObject, "title");
        // id_index and see_num are the only required fields of a news item; the rest may be null.
        newsDto.id_index = jsonObject.getInt("id_index");
        newsDto.type = getString(jsonObject, "type");
        newsDto.source = getString(jsonObject, "source");
        newsDto.content = getString(jsonObject, "content");
        newsDto.input_time = getString(jsonObject, "input_time");
        newsDto.see_num = jsonObject.getInt("see_num");
        return newsDto;
    }
}
