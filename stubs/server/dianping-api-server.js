// Stand-in for the Dianping Open API server, which can't be reached here: a small working
// replacement that answers the endpoints the app calls from its own data file and checks each
// request's sign (upper-case hex SHA-1 of app key + params in key order + secret).
// Usage: node dianping-api-server.js PORT DATA_FILE APP_KEY APP_SECRET (listens on 127.0.0.1)
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');

const [port, dataFile, appKey, appSecret] = process.argv.slice(2);
const businesses = JSON.parse(fs.readFileSync(dataFile, 'utf8')).businesses;
for (const b of businesses) b.deal_count = b.deals.length;

function error(code, message) {
  return { status: 'ERROR', error: { errorCode: code, errorMessage: message } };
}

function signOf(params) {
  const keys = Object.keys(params).filter((k) => k !== 'appkey' && k !== 'sign').sort();
  const text = appKey + keys.map((k) => k + params[k]).join('') + appSecret;
  return crypto.createHash('sha1').update(text, 'utf8').digest('hex').toUpperCase();
}

// metres between two points
function distance(lat1, lng1, lat2, lng2) {
  const rad = (d) => (d * Math.PI) / 180;
  const a = Math.sin(rad(lat2 - lat1) / 2) ** 2
    + Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.sin(rad(lng2 - lng1) / 2) ** 2;
  return 2 * 6378137 * Math.asin(Math.sqrt(a));
}

function findBusinesses(p) {
  const lat = parseFloat(p.latitude);
  const lng = parseFloat(p.longitude);
  const hasPosition = !isNaN(lat) && !isNaN(lng);
  const away = (b) => distance(lat, lng, b.latitude, b.longitude);
  let list = businesses.filter((b) => (!p.city || b.city === p.city)
    && (!p.category || b.categories.includes(p.category))
    && (!p.region || b.regions.includes(p.region))
    && (!p.keyword || [b.name, b.address, ...b.categories].some((s) => s.includes(p.keyword)))
    && (p.has_deal !== '1' || b.deals.length > 0)
    && (!hasPosition || !p.radius || away(b) <= Number(p.radius)));
  // sort 1 keeps the data's order
  const orders = {
    2: (b) => -b.avg_rating,
    3: (b) => -b.product_score,
    4: (b) => -b.decoration_score,
    5: (b) => -b.service_score,
    6: (b) => -b.review_count,
    7: (b) => (hasPosition ? away(b) : 0),
    8: (b) => b.avg_price,
    9: (b) => -b.avg_price,
  };
  const order = orders[p.sort];
  if (order) list = list.slice().sort((x, y) => order(x) - order(y));
  const limit = parseInt(p.limit, 10) || 20;
  const page = parseInt(p.page, 10) || 1;
  const rows = list.slice((page - 1) * limit, page * limit);
  return { status: 'OK', count: rows.length, total_count: list.length, businesses: rows };
}

function singleBusiness(p) {
  const found = businesses.filter((b) => String(b.business_id) === p.business_id);
  return found.length ? { status: 'OK', count: 1, businesses: found } : error(10009, 'business not found');
}

function regions(p) {
  const cities = [];
  for (const b of businesses) {
    if (p.city && b.city !== p.city) continue;
    let city = cities.find((c) => c.city_name === b.city);
    if (!city) cities.push(city = { city_name: b.city, districts: [] });
    let district = city.districts.find((d) => d.district_name === b.regions[0]);
    if (!district) city.districts.push(district = { district_name: b.regions[0], neighborhoods: [] });
    for (const n of b.regions.slice(1)) if (!district.neighborhoods.includes(n)) district.neighborhoods.push(n);
  }
  return { status: 'OK', cities };
}

const routes = {
  '/v1/business/find_businesses': findBusinesses,
  '/v1/business/get_single_business': singleBusiness,
  '/v1/metadata/get_regions_with_businesses': regions,
  '/v1/metadata/get_cities_with_businesses': () => ({ status: 'OK', cities: [...new Set(businesses.map((b) => b.city))] }),
};

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://127.0.0.1');
  const params = Object.fromEntries(url.searchParams);
  const route = routes[url.pathname];
  let code = 200;
  let body;
  if (!route) {
    code = 404;
    body = error(10001, 'no such API');
  } else if (params.appkey !== appKey || params.sign !== signOf(params)) {
    code = 400;
    body = error(10005, 'invalid sign');
  } else {
    body = route(params);
  }
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8' });
  res.end(JSON.stringify(body));
}).listen(Number(port), '127.0.0.1', () => console.log(`Dianping API stand-in on http://127.0.0.1:${port}`));
