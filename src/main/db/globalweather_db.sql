-- System database (asset globalweather_db.jpg): continents, countries, cities, states, time zones
-- and weather-condition texts. build.py runs this file, then copies the English text into every
-- name_/mean_ column of a language this seed does not translate.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE continent (code TEXT PRIMARY KEY, name_en TEXT, name_tw TEXT, name_cn TEXT, name_jp TEXT, name_ko TEXT, name_de TEXT, name_fr TEXT, name_it TEXT, name_pl TEXT, name_gr TEXT, name_ru TEXT, name_ae TEXT, name_ua TEXT, name_ro TEXT, name_in TEXT, name_tr TEXT, name_nl TEXT, name_hr TEXT, name_es TEXT, name_cz TEXT, name_fi TEXT, name_bg TEXT, name_pt TEXT, name_se TEXT, name_vn TEXT, name_hu TEXT, name_sk TEXT, name_no TEXT, name_dk TEXT, name_rs TEXT, name_ad TEXT, name_lt TEXT, name_lv TEXT, name_ee TEXT, name_id TEXT, name_th TEXT, name_kz TEXT, name_is TEXT, name_pk TEXT, name_az TEXT, name_ge TEXT, name_il TEXT, name_kh TEXT, name_za TEXT, name_la TEXT, name_al TEXT, name_bd TEXT);
INSERT INTO continent (code, name_en, name_tw, name_cn, name_jp, name_ko, name_de, name_fr) VALUES
('af', 'Africa', '非洲', '非洲', 'アフリカ', '아프리카', 'Afrika', 'Afrique'),
('an', 'Antarctica', '南極洲', '南极洲', '南極大陸', '남극', 'Antarktis', 'Antarctique'),
('as', 'Asia', '亞洲', '亚洲', 'アジア', '아시아', 'Asien', 'Asie'),
('eu', 'Europe', '歐洲', '欧洲', 'ヨーロッパ', '유럽', 'Europa', 'Europe'),
('na', 'North America', '北美洲', '北美洲', '北アメリカ', '북아메리카', 'Nordamerika', 'Amérique du Nord'),
('oc', 'Oceania', '大洋洲', '大洋洲', 'オセアニア', '오세아니아', 'Ozeanien', 'Océanie'),
('sa', 'South America', '南美洲', '南美洲', '南アメリカ', '남아메리카', 'Südamerika', 'Amérique du Sud'),
('xx', 'Other', '其他', '其他', 'その他', '기타', 'Sonstige', 'Autres');

-- Hong Kong and Macau are stored under cn, as the app expects.
CREATE TABLE country (idx INTEGER PRIMARY KEY, country_Code TEXT, contiCode TEXT, time_zone TEXT, currency TEXT, country_en TEXT, country_tw TEXT, country_cn TEXT, country_jp TEXT, country_ko TEXT, country_de TEXT, country_fr TEXT);
INSERT INTO country VALUES
(1, 'tw', 'as', 'Asia/Taipei', 'TWD', 'Taiwan', '台灣', '台湾', '台湾', '대만', 'Taiwan', 'Taïwan'),
(2, 'jp', 'as', 'Asia/Tokyo', 'JPY', 'Japan', '日本', '日本', '日本', '일본', 'Japan', 'Japon'),
(3, 'cn', 'as', 'Asia/Shanghai', 'CNY', 'China', '中國', '中国', '中国', '중국', 'China', 'Chine'),
(4, 'kr', 'as', 'Asia/Seoul', 'KRW', 'South Korea', '韓國', '韩国', '韓国', '대한민국', 'Südkorea', 'Corée du Sud'),
(5, 'in', 'as', 'Asia/Kolkata', 'INR', 'India', '印度', '印度', 'インド', '인도', 'Indien', 'Inde'),
(6, 'gb', 'eu', 'Europe/London', 'GBP', 'United Kingdom', '英國', '英国', 'イギリス', '영국', 'Vereinigtes Königreich', 'Royaume-Uni'),
(7, 'fr', 'eu', 'Europe/Paris', 'EUR', 'France', '法國', '法国', 'フランス', '프랑스', 'Frankreich', 'France'),
(8, 'de', 'eu', 'Europe/Berlin', 'EUR', 'Germany', '德國', '德国', 'ドイツ', '독일', 'Deutschland', 'Allemagne'),
(9, 'it', 'eu', 'Europe/Rome', 'EUR', 'Italy', '義大利', '意大利', 'イタリア', '이탈리아', 'Italien', 'Italie'),
(10, 'us', 'na', 'America/New_York', 'USD', 'United States', '美國', '美国', 'アメリカ', '미국', 'Vereinigte Staaten', 'États-Unis'),
(11, 'ca', 'na', 'America/Toronto', 'CAD', 'Canada', '加拿大', '加拿大', 'カナダ', '캐나다', 'Kanada', 'Canada'),
(12, 'mx', 'na', 'America/Mexico_City', 'MXN', 'Mexico', '墨西哥', '墨西哥', 'メキシコ', '멕시코', 'Mexiko', 'Mexique'),
(13, 'br', 'sa', 'America/Sao_Paulo', 'BRL', 'Brazil', '巴西', '巴西', 'ブラジル', '브라질', 'Brasilien', 'Brésil'),
(14, 'ar', 'sa', 'America/Argentina/Buenos_Aires', 'ARS', 'Argentina', '阿根廷', '阿根廷', 'アルゼンチン', '아르헨티나', 'Argentinien', 'Argentine'),
(15, 'pe', 'sa', 'America/Lima', 'PEN', 'Peru', '秘魯', '秘鲁', 'ペルー', '페루', 'Peru', 'Pérou'),
(16, 'eg', 'af', 'Africa/Cairo', 'EGP', 'Egypt', '埃及', '埃及', 'エジプト', '이집트', 'Ägypten', 'Égypte'),
(17, 'za', 'af', 'Africa/Johannesburg', 'ZAR', 'South Africa', '南非', '南非', '南アフリカ', '남아프리카 공화국', 'Südafrika', 'Afrique du Sud'),
(18, 'ke', 'af', 'Africa/Nairobi', 'KES', 'Kenya', '肯亞', '肯尼亚', 'ケニア', '케냐', 'Kenia', 'Kenya'),
(19, 'au', 'oc', 'Australia/Sydney', 'AUD', 'Australia', '澳洲', '澳大利亚', 'オーストラリア', '호주', 'Australien', 'Australie'),
(20, 'nz', 'oc', 'Pacific/Auckland', 'NZD', 'New Zealand', '紐西蘭', '新西兰', 'ニュージーランド', '뉴질랜드', 'Neuseeland', 'Nouvelle-Zélande'),
(21, 'aq', 'an', 'Antarctica/McMurdo', '', 'Antarctica', '南極洲', '南极洲', '南極', '남극', 'Antarktika', 'Antarctique');

CREATE TABLE city (idx INTEGER PRIMARY KEY, country_code TEXT, countryCode TEXT, city_en TEXT COLLATE NOCASE, city_tw TEXT, city_cn TEXT, city_jp TEXT, city_ko TEXT, city_de TEXT, city_fr TEXT, lat REAL, lon REAL, time_zone TEXT);
INSERT INTO city (idx, country_code, countryCode, city_en, city_tw, city_cn, city_jp, city_ko, city_de, city_fr, lat, lon, time_zone) VALUES
(1, 'tw', 'tw', 'Taipei', '台北', '台北', '台北', '타이베이', 'Taipeh', 'Taipei', 25.0330, 121.5654, 'Asia/Taipei'),
(2, 'tw', 'tw', 'Kaohsiung', '高雄', '高雄', '高雄', '가오슝', 'Kaohsiung', 'Kaohsiung', 22.6273, 120.3014, 'Asia/Taipei'),
(3, 'jp', 'jp', 'Tokyo', '東京', '东京', '東京', '도쿄', 'Tokio', 'Tokyo', 35.6895, 139.6917, 'Asia/Tokyo'),
(4, 'jp', 'jp', 'Osaka', '大阪', '大阪', '大阪', '오사카', 'Osaka', 'Osaka', 34.6937, 135.5023, 'Asia/Tokyo'),
(5, 'cn', 'cn', 'Beijing', '北京', '北京', '北京', '베이징', 'Peking', 'Pékin', 39.9042, 116.4074, 'Asia/Shanghai'),
(6, 'cn', 'cn', 'Shanghai', '上海', '上海', '上海', '상하이', 'Schanghai', 'Shanghai', 31.2304, 121.4737, 'Asia/Shanghai'),
(7, 'cn', 'cn', 'Hong Kong', '香港', '香港', '香港', '홍콩', 'Hongkong', 'Hong Kong', 22.3193, 114.1694, 'Asia/Hong_Kong'),
(8, 'kr', 'kr', 'Seoul', '首爾', '首尔', 'ソウル', '서울', 'Seoul', 'Séoul', 37.5665, 126.9780, 'Asia/Seoul'),
(9, 'in', 'in', 'Mumbai', '孟買', '孟买', 'ムンバイ', '뭄바이', 'Mumbai', 'Bombay', 19.0760, 72.8777, 'Asia/Kolkata'),
(10, 'gb', 'gb', 'London', '倫敦', '伦敦', 'ロンドン', '런던', 'London', 'Londres', 51.5074, -0.1278, 'Europe/London'),
(11, 'fr', 'fr', 'Paris', '巴黎', '巴黎', 'パリ', '파리', 'Paris', 'Paris', 48.8566, 2.3522, 'Europe/Paris'),
(12, 'de', 'de', 'Berlin', '柏林', '柏林', 'ベルリン', '베를린', 'Berlin', 'Berlin', 52.5200, 13.4050, 'Europe/Berlin'),
(13, 'de', 'de', 'Munich', '慕尼黑', '慕尼黑', 'ミュンヘン', '뮌헨', 'München', 'Munich', 48.1351, 11.5820, 'Europe/Berlin'),
(14, 'it', 'it', 'Rome', '羅馬', '罗马', 'ローマ', '로마', 'Rom', 'Rome', 41.9028, 12.4964, 'Europe/Rome'),
(15, 'us', 'us', 'New York', '紐約', '纽约', 'ニューヨーク', '뉴욕', 'New York', 'New York', 40.7128, -74.0060, 'America/New_York'),
(16, 'us', 'us', 'Los Angeles', '洛杉磯', '洛杉矶', 'ロサンゼルス', '로스앤젤레스', 'Los Angeles', 'Los Angeles', 34.0522, -118.2437, 'America/Los_Angeles'),
(17, 'us', 'us', 'Chicago', '芝加哥', '芝加哥', 'シカゴ', '시카고', 'Chicago', 'Chicago', 41.8781, -87.6298, 'America/Chicago'),
(18, 'ca', 'ca', 'Toronto', '多倫多', '多伦多', 'トロント', '토론토', 'Toronto', 'Toronto', 43.6532, -79.3832, 'America/Toronto'),
(19, 'ca', 'ca', 'Vancouver', '溫哥華', '温哥华', 'バンクーバー', '밴쿠버', 'Vancouver', 'Vancouver', 49.2827, -123.1207, 'America/Vancouver'),
(20, 'mx', 'mx', 'Mexico City', '墨西哥城', '墨西哥城', 'メキシコシティ', '멕시코시티', 'Mexiko-Stadt', 'Mexico', 19.4326, -99.1332, 'America/Mexico_City'),
(21, 'br', 'br', 'Sao Paulo', '聖保羅', '圣保罗', 'サンパウロ', '상파울루', 'São Paulo', 'São Paulo', -23.5505, -46.6333, 'America/Sao_Paulo'),
(22, 'br', 'br', 'Rio de Janeiro', '里約熱內盧', '里约热内卢', 'リオデジャネイロ', '리우데자네이루', 'Rio de Janeiro', 'Rio de Janeiro', -22.9068, -43.1729, 'America/Sao_Paulo'),
(23, 'ar', 'ar', 'Buenos Aires', '布宜諾斯艾利斯', '布宜诺斯艾利斯', 'ブエノスアイレス', '부에노스아이레스', 'Buenos Aires', 'Buenos Aires', -34.6037, -58.3816, 'America/Argentina/Buenos_Aires'),
(24, 'pe', 'pe', 'Lima', '利馬', '利马', 'リマ', '리마', 'Lima', 'Lima', -12.0464, -77.0428, 'America/Lima'),
(25, 'eg', 'eg', 'Cairo', '開羅', '开罗', 'カイロ', '카이로', 'Kairo', 'Le Caire', 30.0444, 31.2357, 'Africa/Cairo'),
(26, 'za', 'za', 'Cape Town', '開普敦', '开普敦', 'ケープタウン', '케이프타운', 'Kapstadt', 'Le Cap', -33.9249, 18.4241, 'Africa/Johannesburg'),
(27, 'ke', 'ke', 'Nairobi', '奈洛比', '内罗毕', 'ナイロビ', '나이로비', 'Nairobi', 'Nairobi', -1.2921, 36.8219, 'Africa/Nairobi'),
(28, 'au', 'au', 'Sydney', '雪梨', '悉尼', 'シドニー', '시드니', 'Sydney', 'Sydney', -33.8688, 151.2093, 'Australia/Sydney'),
(29, 'au', 'au', 'Melbourne', '墨爾本', '墨尔本', 'メルボルン', '멜버른', 'Melbourne', 'Melbourne', -37.8136, 144.9631, 'Australia/Melbourne'),
(30, 'nz', 'nz', 'Auckland', '奧克蘭', '奥克兰', 'オークランド', '오클랜드', 'Auckland', 'Auckland', -36.8485, 174.7633, 'Pacific/Auckland'),
(31, 'aq', 'aq', 'McMurdo Station', '麥克默多站', '麦克默多站', 'マクマード基地', '맥머도 기지', 'McMurdo-Station', 'Station McMurdo', -77.8419, 166.6863, 'Antarctica/McMurdo');

CREATE TABLE state (idx INTEGER PRIMARY KEY, country_code TEXT, countryCode TEXT, state_code TEXT, state_en TEXT COLLATE NOCASE, state_tw TEXT, state_cn TEXT, state_jp TEXT, state_ko TEXT, state_de TEXT, state_fr TEXT, lat REAL, lon REAL, time_zone TEXT);
INSERT INTO state (idx, country_code, countryCode, state_code, state_en, state_tw, state_cn, state_jp, state_ko, state_de, state_fr, lat, lon, time_zone) VALUES
(1, 'us', 'us', 'CA', 'California', '加利福尼亞州', '加利福尼亚州', 'カリフォルニア州', '캘리포니아 주', 'Kalifornien', 'Californie', 36.7783, -119.4179, 'America/Los_Angeles'),
(2, 'us', 'us', 'TX', 'Texas', '德克薩斯州', '得克萨斯州', 'テキサス州', '텍사스 주', 'Texas', 'Texas', 31.9686, -99.9018, 'America/Chicago'),
(3, 'ca', 'ca', 'BC', 'British Columbia', '卑詩省', '不列颠哥伦比亚省', 'ブリティッシュコロンビア州', '브리티시컬럼비아 주', 'British Columbia', 'Colombie-Britannique', 53.7267, -127.6476, 'America/Vancouver'),
(4, 'de', 'de', 'BY', 'Bavaria', '巴伐利亞邦', '巴伐利亚州', 'バイエルン州', '바이에른 주', 'Bayern', 'Bavière', 48.7904, 11.4979, 'Europe/Berlin'),
(5, 'au', 'au', 'NSW', 'New South Wales', '新南威爾斯州', '新南威尔士州', 'ニューサウスウェールズ州', '뉴사우스웨일스 주', 'New South Wales', 'Nouvelle-Galles du Sud', -31.2532, 146.9211, 'Australia/Sydney'),
(6, 'br', 'br', 'AM', 'Amazonas', '亞馬遜州', '亚马孙州', 'アマゾナス州', '아마조나스 주', 'Amazonas', 'Amazonas', -3.4168, -65.8561, 'America/Manaus'),
(7, 'za', 'za', 'GT', 'Gauteng', '豪登省', '豪登省', 'ハウテン州', '하우텡 주', 'Gauteng', 'Gauteng', -26.2708, 28.1123, 'Africa/Johannesburg');

CREATE TABLE timezone (time_zone TEXT, utc_offset TEXT, utc_dst_offset TEXT, lat REAL, lon REAL, countryCode TEXT);
INSERT INTO timezone VALUES
('Asia/Taipei', '+08:00', '+08:00', 25.05, 121.5, 'tw'),
('Asia/Tokyo', '+09:00', '+09:00', 35.65, 139.73, 'jp'),
('Asia/Shanghai', '+08:00', '+08:00', 31.23, 121.47, 'cn'),
('Asia/Hong_Kong', '+08:00', '+08:00', 22.28, 114.15, 'cn'),
('Asia/Seoul', '+09:00', '+09:00', 37.55, 126.98, 'kr'),
('Asia/Kolkata', '+05:30', '+05:30', 22.53, 88.37, 'in'),
('Europe/London', '+00:00', '+01:00', 51.5, -0.12, 'gb'),
('Europe/Paris', '+01:00', '+02:00', 48.87, 2.33, 'fr'),
('Europe/Berlin', '+01:00', '+02:00', 52.5, 13.37, 'de'),
('Europe/Rome', '+01:00', '+02:00', 41.9, 12.48, 'it'),
('America/New_York', '-05:00', '-04:00', 40.71, -74.0, 'us'),
('America/Chicago', '-06:00', '-05:00', 41.85, -87.65, 'us'),
('America/Los_Angeles', '-08:00', '-07:00', 34.05, -118.25, 'us'),
('America/Toronto', '-05:00', '-04:00', 43.65, -79.38, 'ca'),
('America/Vancouver', '-08:00', '-07:00', 49.27, -123.12, 'ca'),
('America/Mexico_City', '-06:00', '-06:00', 19.4, -99.15, 'mx'),
('America/Sao_Paulo', '-03:00', '-03:00', -23.53, -46.62, 'br'),
('America/Manaus', '-04:00', '-04:00', -3.1, -60.02, 'br'),
('America/Argentina/Buenos_Aires', '-03:00', '-03:00', -34.6, -58.45, 'ar'),
('America/Lima', '-05:00', '-05:00', -12.05, -77.05, 'pe'),
('Africa/Cairo', '+02:00', '+03:00', 30.05, 31.25, 'eg'),
('Africa/Johannesburg', '+02:00', '+02:00', -26.25, 28.0, 'za'),
('Africa/Nairobi', '+03:00', '+03:00', -1.28, 36.82, 'ke'),
('Australia/Sydney', '+10:00', '+11:00', -33.87, 151.22, 'au'),
('Australia/Melbourne', '+10:00', '+11:00', -37.82, 144.97, 'au'),
('Pacific/Auckland', '+12:00', '+13:00', -36.87, 174.77, 'nz'),
('Antarctica/McMurdo', '+12:00', '+13:00', -77.83, 166.6, 'aq');

-- Weather ids the weather server can answer, and the Beaufort names it gives for the wind
-- (matched through lower(mean_en)).
CREATE TABLE weatherConditionCodes (wid INTEGER PRIMARY KEY, mean_en TEXT, mean_tw TEXT, mean_cn TEXT, mean_jp TEXT, mean_ko TEXT, mean_de TEXT, mean_fr TEXT, mean_it TEXT, mean_pl TEXT, mean_gr TEXT, mean_ru TEXT, mean_ae TEXT, mean_ua TEXT, mean_ro TEXT, mean_in TEXT, mean_tr TEXT, mean_nl TEXT, mean_hr TEXT, mean_es TEXT, mean_cz TEXT, mean_fi TEXT, mean_bg TEXT, mean_pt TEXT, mean_se TEXT, mean_vn TEXT, mean_hu TEXT, mean_sk TEXT, mean_no TEXT, mean_dk TEXT, mean_rs TEXT, mean_ad TEXT, mean_lt TEXT, mean_lv TEXT, mean_ee TEXT, mean_id TEXT, mean_th TEXT, mean_kz TEXT, mean_is TEXT, mean_pk TEXT, mean_az TEXT, mean_ge TEXT, mean_il TEXT, mean_kh TEXT, mean_za TEXT, mean_la TEXT, mean_al TEXT, mean_bd TEXT);
INSERT INTO weatherConditionCodes (wid, mean_en, mean_tw, mean_cn, mean_jp, mean_ko, mean_de, mean_fr) VALUES
(211, 'thunderstorm', '雷雨', '雷雨', '雷雨', '뇌우', 'Gewitter', 'orage'),
(500, 'light rain', '小雨', '小雨', '小雨', '약한 비', 'leichter Regen', 'pluie légère'),
(501, 'moderate rain', '中雨', '中雨', '雨', '보통 비', 'mäßiger Regen', 'pluie modérée'),
(521, 'shower rain', '陣雨', '阵雨', 'にわか雨', '소나기', 'Regenschauer', 'averses'),
(600, 'light snow', '小雪', '小雪', '小雪', '약한 눈', 'leichter Schneefall', 'légère neige'),
(741, 'fog', '霧', '雾', '霧', '안개', 'Nebel', 'brouillard'),
(800, 'clear sky', '晴朗', '晴', '快晴', '맑음', 'klarer Himmel', 'ciel dégagé'),
(801, 'few clouds', '少雲', '少云', '晴れ', '구름 조금', 'ein paar Wolken', 'peu nuageux'),
(802, 'scattered clouds', '多雲', '多云', '曇りがち', '구름 낌', 'Mäßig bewölkt', 'partiellement nuageux'),
(803, 'broken clouds', '陰', '阴', '曇り', '흐림', 'überwiegend bewölkt', 'nuageux'),
(1000, 'calm', '無風', '无风', '静穏', '고요', 'Windstille', 'calme'),
(1001, 'light air', '軟風', '软风', '至軽風', '실바람', 'leiser Zug', 'très légère brise'),
(1002, 'light breeze', '輕風', '轻风', '軽風', '남실바람', 'leichte Brise', 'légère brise'),
(1003, 'gentle breeze', '微風', '微风', '軟風', '산들바람', 'schwache Brise', 'petite brise'),
(1004, 'moderate breeze', '和風', '和风', '和風', '건들바람', 'mäßige Brise', 'jolie brise'),
(1005, 'fresh breeze', '清風', '清劲风', '疾風', '흔들바람', 'frische Brise', 'bonne brise'),
(1006, 'strong breeze', '強風', '强风', '雄風', '된바람', 'starker Wind', 'vent frais'),
(1007, 'high wind, near gale', '疾風', '疾风', '強風', '센바람', 'steifer Wind', 'grand frais'),
(1008, 'gale', '大風', '大风', '疾強風', '큰바람', 'stürmischer Wind', 'coup de vent');

CREATE TABLE language (idx INTEGER PRIMARY KEY, code TEXT, name TEXT);
CREATE TABLE currency (idx INTEGER PRIMARY KEY, code TEXT, name TEXT);
