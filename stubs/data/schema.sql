-- Tables of the backend stand-in (stubs/java/server/BackendServer.java), which stands in for the
-- app's backend database. H2 in MSSQLServer mode with DATABASE_TO_UPPER=FALSE: column names keep
-- the case written here, and they are the JSON keys the app reads (the DTO field names).
-- Pictures are file names (e.g. 'zs1-1.png'); the server answers them as its own URLs (img/<name>).

-- accounts (LoginActivity, EditInfoActivity)
CREATE TABLE app_user (
    id INT IDENTITY PRIMARY KEY,
    telno VARCHAR(20) NOT NULL UNIQUE,
    username VARCHAR(50) NOT NULL,
    password VARCHAR(50) NOT NULL
);

-- the latest verification code sent to each number (SMS gateway stand-in)
CREATE TABLE sms_code (
    telno VARCHAR(20) PRIMARY KEY,
    code VARCHAR(6) NOT NULL
);

-- projects for sale (LPActivity item 0, ZSLPDto); photo is the first of zs_pic
CREATE TABLE zs_project (
    lpid INT PRIMARY KEY,
    idIndex INT NOT NULL,
    lpname VARCHAR(100) NOT NULL,
    lpadress VARCHAR(200) NOT NULL,
    plotRatio VARCHAR(20) NOT NULL,
    greening_rate VARCHAR(20) NOT NULL,
    inTime VARCHAR(50) NOT NULL,
    kpTime VARCHAR(50) NOT NULL,
    developers VARCHAR(100) NOT NULL,
    property_company VARCHAR(100) NOT NULL,
    frame_structure VARCHAR(50),
    buildArea VARCHAR(50) NOT NULL,
    carport INT NOT NULL,
    area VARCHAR(50) NOT NULL,
    type VARCHAR(50) NOT NULL,
    averagePrice INT NOT NULL,
    property VARCHAR(50) NOT NULL,
    seenum INT NOT NULL,
    fitment VARCHAR(50) NOT NULL,
    peripheralsupporting VARCHAR(1000) NOT NULL,
    jzxs VARCHAR(50),
    lp_info VARCHAR(2000) NOT NULL,
    ts VARCHAR(200),
    tel VARCHAR(50) NOT NULL
);

CREATE TABLE zs_pic (
    id INT PRIMARY KEY,
    lpid INT NOT NULL REFERENCES zs_project (lpid),
    name VARCHAR(100) NOT NULL
);

-- map: one city, its districts
CREATE TABLE city (
    id INT PRIMARY KEY,
    name VARCHAR(50) NOT NULL,
    map_x DOUBLE NOT NULL,
    map_y DOUBLE NOT NULL
);

CREATE TABLE district (
    id INT PRIMARY KEY,
    city_id INT NOT NULL REFERENCES city (id),
    name VARCHAR(50) NOT NULL,
    map_x DOUBLE NOT NULL,
    map_y DOUBLE NOT NULL
);

-- estates: the estate dictionary (HouseDicActivity) and the map's communities (FindMapActivity)
CREATE TABLE estate (
    id INT PRIMARY KEY,
    district_id INT NOT NULL REFERENCES district (id),
    name VARCHAR(100) NOT NULL,
    address VARCHAR(200) NOT NULL,
    developers VARCHAR(100) NOT NULL,
    market VARCHAR(200) NOT NULL,
    mating VARCHAR(200) NOT NULL,
    wycompany VARCHAR(100) NOT NULL,
    wyf VARCHAR(50) NOT NULL,
    lhl VARCHAR(20) NOT NULL,
    built VARCHAR(20) NOT NULL,
    zdarea VARCHAR(20) NOT NULL,
    jzarea VARCHAR(20) NOT NULL,
    rjl VARCHAR(20) NOT NULL,
    carport INT NOT NULL,
    hospital VARCHAR(200) NOT NULL,
    school VARCHAR(200) NOT NULL,
    traffic VARCHAR(200) NOT NULL,
    households VARCHAR(20) NOT NULL,
    description VARCHAR(2000) NOT NULL,
    buildnum INT NOT NULL,
    map_x DOUBLE NOT NULL,
    map_y DOUBLE NOT NULL
);

CREATE TABLE estate_pic (
    id INT PRIMARY KEY,
    estate_id INT NOT NULL REFERENCES estate (id),
    name VARCHAR(100) NOT NULL
);

-- listings (LPActivity items 1..8, LPDto): item is the category of MainActivity.lponclick
-- (1 住房租售, 2 车位, 3 厂房, 4 土地, 5 仓库, 6 写字间, 7 商铺, 8 转让出兑); estate_id links a
-- listing to its estate (NULL: none); type is 出售 or 出租; photo is the first of fy_pic
CREATE TABLE fy_listing (
    id INT PRIMARY KEY,
    item INT NOT NULL,
    estate_id INT REFERENCES estate (id),
    title VARCHAR(200) NOT NULL,
    type VARCHAR(10) NOT NULL,
    buildArea DOUBLE NOT NULL,
    price INT NOT NULL,
    seenum INT NOT NULL,
    average INT NOT NULL,
    purpose VARCHAR(50) NOT NULL,
    shi INT NOT NULL,
    ting INT NOT NULL,
    wei INT NOT NULL,
    floor INT NOT NULL,
    topfloor INT NOT NULL,
    fitment VARCHAR(50) NOT NULL,
    address VARCHAR(200) NOT NULL,
    re1 VARCHAR(50) NOT NULL,
    disname VARCHAR(100) NOT NULL,
    direction VARCHAR(20) NOT NULL,
    build_structure VARCHAR(50) NOT NULL,
    house_prop VARCHAR(50) NOT NULL,
    publish_time VARCHAR(50) NOT NULL,
    build_year VARCHAR(20) NOT NULL,
    contract_code VARCHAR(50) NOT NULL UNIQUE,
    unit VARCHAR(20) NOT NULL
);

CREATE TABLE fy_pic (
    id INT PRIMARY KEY,
    contract_code VARCHAR(50) NOT NULL REFERENCES fy_listing (contract_code),
    name VARCHAR(100) NOT NULL
);

-- news (NewsActivity, NewsDto)
CREATE TABLE news (
    id_index INT PRIMARY KEY,
    title VARCHAR(200) NOT NULL,
    type VARCHAR(50) NOT NULL,
    source VARCHAR(100) NOT NULL,
    content VARCHAR(100000) NOT NULL,
    input_time VARCHAR(50) NOT NULL,
    see_num INT NOT NULL
);

-- job openings (RecruitActivity)
CREATE TABLE zp_job (
    id INT PRIMARY KEY,
    position VARCHAR(100) NOT NULL,
    count INT NOT NULL,
    datetime VARCHAR(50) NOT NULL,
    duty VARCHAR(2000) NOT NULL,
    sex VARCHAR(10) NOT NULL,
    type VARCHAR(50) NOT NULL,
    jobyear VARCHAR(50) NOT NULL,
    education VARCHAR(50) NOT NULL,
    age VARCHAR(50) NOT NULL,
    needinfo VARCHAR(2000) NOT NULL,
    demand VARCHAR(2000) NOT NULL
);

-- complaints and suggestions: SuggestionActivity's own INSERT (TSDATE is CONVERT(varchar(100), GETDATE()))
CREATE TABLE XT_TS (
    ID INT IDENTITY PRIMARY KEY,
    CONTENT VARCHAR(2000),
    TEL VARCHAR(20),
    TSDATE VARCHAR(100),
    IP VARCHAR(50),
    NAME VARCHAR(50)
);

-- entries sent by the publish form (PublishActivity), one column per form field
CREATE TABLE fy_publish (
    id INT IDENTITY PRIMARY KEY,
    purpose VARCHAR(50),
    type VARCHAR(50),
    telno VARCHAR(20),
    t_money VARCHAR(100),
    t_money1 VARCHAR(100),
    z_money VARCHAR(100),
    zjfs VARCHAR(100),
    qw_area VARCHAR(100),
    solid VARCHAR(500),
    cqz VARCHAR(100),
    qg VARCHAR(500),
    zlayout VARCHAR(100),
    zj VARCHAR(100),
    qdlayout VARCHAR(500),
    fkfs VARCHAR(100),
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- versions of the app (the update check); apk is a path on this server
CREATE TABLE app_version (
    versionCode INT PRIMARY KEY,
    versionName VARCHAR(20) NOT NULL,
    apk VARCHAR(200) NOT NULL
);
