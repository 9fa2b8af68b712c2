-- Rows for the tests, run after stubs/data/schema.sql. Generated rows (SYSTEM_RANGE) give the pages
-- the paging rules need: 7 listings in category 1 (page size 6), 8 estates (7), 16 news (15).

INSERT INTO app_user (telno, username, password) VALUES ('13900000001', '测试用户', 'secret');

INSERT INTO zs_project (lpid, idIndex, lpname, lpadress, plotRatio, greening_rate, inTime, kpTime, developers,
        property_company, frame_structure, buildArea, carport, area, type, averagePrice, property, seenum, fitment,
        peripheralsupporting, jzxs, lp_info, ts, tel) VALUES
    (1, 1, '春城华府', '人民大街1号', '2.5', '35%', '2027年1月', '2026年6月', '春城置业', '华府物业', '框架剪力墙',
        '12万㎡', 800, '朝阳区', '住宅', 9800, '70年', 356, '精装修', '周边配套', '高层', '楼盘信息', '地铁沿线', '0431-1'),
    (2, 2, '绿园商汇', '西安大路3号', '3.2', '30%', '2027年3月', '2026年9月', '绿园投资', '商汇物业', NULL,
        '5万㎡', 300, '绿园区', '商住', 8600, '40年', 128, '简装修', '周边商场', NULL, '商住两用', NULL, '0431-3');
INSERT INTO zs_pic (id, lpid, name) VALUES (1, 1, 'zs1.png'), (2, 1, 'zs2.png');

INSERT INTO city (id, name, map_x, map_y) VALUES (1, '长春市', 43.88, 125.32);
INSERT INTO district (id, city_id, name, map_x, map_y) VALUES (1, 1, '朝阳区', 43.83, 125.28), (2, 1, '南关区', 43.86, 125.35);

-- estates 1 and 2 stand next to each other, 3..8 far from them
INSERT INTO estate (id, district_id, name, address, developers, market, mating, wycompany, wyf, lhl, built, zdarea,
        jzarea, rjl, carport, hospital, school, traffic, households, description, buildnum, map_x, map_y)
    SELECT X, 1 + MOD(X, 2), '小区' || X, '地址' || X, '开发商' || X, '超市', '会所', '物业' || X, '1.5元', '35%',
        '2012', '5000', '13000', '2.5', 60, '医院', '学校', '公交', '1200', '描述', 14,
        CASE WHEN X <= 2 THEN 43.8350 + X * 0.001 ELSE 43.0 + X END, CASE WHEN X <= 2 THEN 125.29 ELSE 124.0 END
    FROM SYSTEM_RANGE(1, 8);
INSERT INTO estate_pic (id, estate_id, name) VALUES (1, 1, 'e1.png'), (2, 1, 'e2.png'), (3, 2, 'e3.png');
INSERT INTO estate_pic (id, estate_id, name) SELECT X + 1, X, 'e' || X || '.png' FROM SYSTEM_RANGE(3, 8);

-- category 1: 7 listings, the first three in estate 1 (two sold, one let), the next one in estate 2 (let);
-- category 2: one; categories 3..8: none
INSERT INTO fy_listing (id, item, estate_id, title, type, buildArea, price, seenum, average, purpose, shi, ting, wei,
        floor, topfloor, fitment, address, re1, disname, direction, build_structure, house_prop, publish_time,
        build_year, contract_code, unit)
    SELECT X, 1, CASE WHEN X <= 3 THEN 1 WHEN X = 4 THEN 2 END, '房源' || X, CASE WHEN X IN (1, 2) THEN '出售' ELSE '出租' END,
        80 + X, 100 + X, X, 9000 + X, '住宅', 2, 1, 1, X, 18, '精装', '地址' || X, '朝阳区', '小区' || X, '南北',
        '框架', '商品房', '2026-12-01', '2015', 'FY' || X, '元/月'
    FROM SYSTEM_RANGE(1, 7);
INSERT INTO fy_listing (id, item, estate_id, title, type, buildArea, price, seenum, average, purpose, shi, ting, wei,
        floor, topfloor, fitment, address, re1, disname, direction, build_structure, house_prop, publish_time,
        build_year, contract_code, unit) VALUES
    (8, 2, NULL, '车位出售', '出售', 12.5, 15, 3, 12000, '车位', 0, 0, 0, -1, 2, '无', '车库', '南关区', '小区8', '无',
        '框架', '产权', '2026-12-02', '2018', 'FY8', '万元');
INSERT INTO fy_pic (id, contract_code, name) VALUES (1, 'FY1', 'fy1.png');

INSERT INTO news (id_index, title, type, source, content, input_time, see_num)
    SELECT X, '新闻' || X, '楼市', '来源' || X, '<p>正文' || X || '，涨幅5%</p>', '2026-12-' || (10 + MOD(X, 10)), X * 10
    FROM SYSTEM_RANGE(1, 16);

INSERT INTO zp_job (id, position, count, datetime, duty, sex, type, jobyear, education, age, needinfo, demand) VALUES
    (1, '置业顾问', 5, '2026-12-01', '接待客户<br>带看房源', '不限', '全职', '1年', '大专', '20-35岁', '简历', '沟通好'),
    (2, '网站编辑', 1, '2026-12-05', '编写新闻', '女', '全职', '2年', '本科', '22-30岁', '作品', '文字好');

INSERT INTO app_version (versionCode, versionName, apk) VALUES (1, '1.0', 'apk/jatxapp-1.apk');
