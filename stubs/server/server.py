# Stands in for the app's backend server (api/UrlMaker.HOST): answers the query URLs, the posts to
# /api/post/index.php and the web pages the app loads, from data.json beside this file and its own
# in-memory state (fresh on every start). Python 3.11 standard library only.
#
# Usage: python3 stubs/server/server.py --port 8089 [--data PATH]
# Prints "listening on 127.0.0.1:PORT" when ready; binds 127.0.0.1 only.
#
# Every answer is JSON {"errorCode", "msg"[, "page", "pageCount"][, "result"]}; errorCode 0 is success,
# 1 a refused request (wrong password, taken email, unknown id, missing field), 2 not logged in / bad
# token, 3 an unknown method or action. "{HOST}" in data.json becomes http://<Host header>.

import argparse
import hashlib
import html
import json
import math
import os
import struct
import sys
import threading
import time
import uuid
import zlib
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit


class State:
	"""data.json plus what the app changes: users, tokens, comments, orders, feedback, avatars."""

	def __init__(self, path):
		with open(path, encoding="utf-8") as f:
			self.data = json.load(f)
		self.lock = threading.Lock()
		self.page_size = self.data.get("page_size", 10)
		self.users = {u["user_id"]: dict(u) for u in self.data["users"]}
		# token -> user_id; a seeded user may carry a ready token
		self.tokens = {u["token"]: u["user_id"] for u in self.data["users"] if u.get("token")}
		self.comments = [dict(c) for c in self.data["comments"]]
		self.orders = {}  # "user:<id>" or "device:<id>" -> {cat_id: position}
		self.feedback = []
		self.avatars = {}  # user_id -> (bytes, content type)
		self.items = {i["id"]: i for i in self.data["items"]}
		self.cats = {c["cat_id"]: c for c in self.data["categories"]}


STATE = None


# ---------- helpers ----------

def ok(msg="ok", result=None, page=None, page_count=None):
	out = {"errorCode": 0, "msg": msg}
	if page is not None:
		out["page"] = page
		out["pageCount"] = page_count
	if result is not None:
		out["result"] = result
	return out


def err(code, msg):
	return {"errorCode": code, "msg": msg}


def to_int(v, default=0):
	try:
		return int(v)
	except (TypeError, ValueError):
		return default


def to_float(v):
	try:
		return float(v)
	except (TypeError, ValueError):
		return 0.0


def paged(rows, page):
	"""Fixed page size, pages start at 1; pageCount is ceil(total / size)."""
	size = STATE.page_size
	page = max(1, page)
	count = math.ceil(len(rows) / size)
	return rows[(page - 1) * size:page * size], page, count


def city_of(q):
	cid = to_int(q.get("city_id"))
	if any(c["city_id"] == cid for c in STATE.data["cities"]):
		return cid
	return STATE.data["default_city_id"]


def distance(q, row):
	"""Metres from the sent lat/lon to the row's lat/lon, as text; "" when either is unknown."""
	lat1, lon1 = to_float(q.get("lat")), to_float(q.get("lon"))
	lat2, lon2 = to_float(row.get("lat")), to_float(row.get("lon"))
	if not (lat1 and lon1 and lat2 and lon2):
		return ""
	p1, p2 = math.radians(lat1), math.radians(lat2)
	a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
	return str(int(2 * 6371000 * math.asin(math.sqrt(a))))


def detail_uri(item):
	return "getdetail/%d-%d" % (item["id"], item["cat_id"])


def nickname(user):
	return user.get("user_name") or user["user_email"].split("@")[0]


def user_json(user, token):
	return {"user_id": str(user["user_id"]), "token": token, "user_name": user.get("user_name", ""),
			"user_email": user["user_email"], "avatar": user.get("avatar", ""), "mobile": user.get("mobile", "")}


def auth(p):
	"""The user named by user_id whose token is valid, else None."""
	uid = to_int(p.get("user_id"), -1)
	if STATE.tokens.get(p.get("token", "")) == uid and uid in STATE.users:
		return STATE.users[uid]
	return None


# ---------- GET /api/query/index.json?method=... ----------

def m_gethomepage(q):
	city = city_of(q)
	order = None
	if q.get("user_id"):
		order = STATE.orders.get("user:" + q["user_id"])
	if order is None and q.get("device_id"):
		order = STATE.orders.get("device:" + q["device_id"])
	return ok(result=home_result(city, order))


def home_result(city, order):
	cats = STATE.data["categories"]
	if order:
		# categories missing from the order keep their data.json order after the ordered ones
		cats = sorted(cats, key=lambda c: (c["cat_id"] not in order, order.get(c["cat_id"], 0)))
	rows = [{"cat_id": c["cat_id"], "name": c["name"], "description": c["description"], "img": c["img"],
			 "imgc": c["imgc"], "template": c["template"], "is_show": c.get("is_show", 1),
			 "name_uri": c.get("name_uri", ""), "img_uri": c.get("img_uri", ""),
			 "description_uri": c.get("description_uri", "")} for c in cats]
	cate = [{"id": b["id"], "img": b["img"], "uri": b["uri"], "title": b["title"]}
			for b in STATE.data["banners"] if b["city_id"] == city and b["cat_id"] == 0]
	return {"cate": cate, "list": rows, "otherimg": STATE.data["otherimg"]}


def item_row(q, item):
	row = dict(item)
	if "lat" in item:
		row["distance"] = distance(q, item)
	return row


def m_getindex(q):
	city = city_of(q)
	cat_id = to_int(q.get("cat_id"))
	cat = STATE.cats.get(cat_id)
	if cat is None:
		return err(1, "分类不存在")
	type_id = to_int(q.get("type"))
	page = to_int(q.get("page"), 1)
	area_id = to_int(q.get("area_id"), -1)
	items = [i for i in STATE.data["items"] if i["cat_id"] == cat_id and i["city_id"] == city]
	if type_id:
		items = [i for i in items if i.get("type_id") == type_id]
	if cat_id == 5 and area_id == -1:
		# KTV: one header row per area; the area's KTVs come with area_id
		items = [{"id": 0, "title": a["district"], "district": a["district"], "district_order": a["district_order"],
				  "area_id": a["area_id"]} for a in STATE.data["areas"] if a["city_id"] == city]
	elif cat_id == 5:
		items = [i for i in items if i.get("area_id") == area_id]
	elif cat_id == 3:
		items.sort(key=lambda i: (i.get("district_order", 0), i["id"]))
	rows, page, count = paged(items, page)
	out = ok(result={"type": cat.get("types", []), "list": [item_row(q, i) for i in rows],
					 "banner": [{"title": b["title"], "img": b["img"], "uri": b["uri"]} for b in STATE.data["banners"]
								if b["city_id"] == city and b["cat_id"] == cat_id]},
			 page=page, page_count=count)
	if cat.get("publish_url"):
		out["publish_url"] = cat["publish_url"]
	if cat.get("hgimg"):
		out["hgimg"] = cat["hgimg"]
	return out


def m_getdetail(q):
	item = STATE.items.get(to_int(q.get("did")))
	if item is None:
		return err(1, "内容不存在")
	url = "{HOST}/detail.php?did=%d&cat_id=%d" % (item["id"], item["cat_id"])
	return ok(result={"id": item["id"], "img": item.get("img") or item.get("avatar", ""), "title": item["title"],
					  "content": item.get("content") or item.get("address", ""), "url": url, "shareurl": url + "&share=1"})


def m_getcitylist(q):
	return ok(result={"list": STATE.data["cities"]})


def m_getsearchlist(q):
	city = city_of(q)
	kw = q.get("keyword", "").strip().lower()
	cat_id = to_int(q.get("cat_id"))
	rows = []
	if kw:
		for i in STATE.data["items"]:
			if i["city_id"] != city or (cat_id and i["cat_id"] != cat_id):
				continue
			text = " ".join(str(i.get(k, "")) for k in ("title", "content", "address", "type")).lower()
			if kw in text:
				row = dict(i)
				row["uri"] = i.get("uri") or detail_uri(i)
				rows.append(row)
	rows, page, count = paged(rows, to_int(q.get("page"), 1))
	return ok(result={"list": rows}, page=page, page_count=count)


def m_gethotsearchlist(q):
	cat_id = to_int(q.get("cat_id"))
	hot = STATE.data["hot_search"]
	return ok(result={"cat_id": cat_id, "hotlist": hot.get(str(cat_id), hot["0"])})


def m_getpromotionlist(q):
	rows, page, count = paged(STATE.data["promotions"], to_int(q.get("page"), 1))
	return ok(result={"list": rows}, page=page, page_count=count)


def m_getdatabyids(q):
	ids = [to_int(x) for x in q.get("ids", "").split(",") if x.strip()]
	rows = [item_row(q, STATE.items[i]) for i in ids if i in STATE.items]
	return ok(result={"list": rows}, page=1, page_count=1)


def m_getcommentlist(q):
	did = to_int(q.get("did"))
	with STATE.lock:
		mine = sorted((c for c in STATE.comments if c["info_id"] == did), key=lambda c: (-c["time"], -c["id"]))
		rows = [{"id": c["id"], "nickname": nickname(STATE.users[c["user_id"]]),
				 "img": STATE.users[c["user_id"]].get("avatar", ""), "content": c["content"], "score": c["score"],
				 "create_at": time.strftime("%Y-%m-%d %H:%M", time.localtime(c["time"]))} for c in mine]
	rows, page, count = paged(rows, to_int(q.get("page"), 1))
	return ok(result={"list": rows}, page=page, page_count=count)


def m_getfindcat(q):
	return ok(result={"list": STATE.data["find_categories"]})


def m_getfindlist(q):
	city = city_of(q)
	cat_id = to_int(q.get("cat_id"))
	rows = []
	for e in STATE.data["find_entries"]:
		if e["city_id"] == city and e["cat_id"] == cat_id:
			row = dict(e)
			row["distance"] = distance(q, e)
			rows.append(row)
	rows, page, count = paged(rows, to_int(q.get("page"), 1))
	return ok(result={"list": rows}, page=page, page_count=count)


def m_checkversion(q):
	v = STATE.data["version"].get(q.get("client", ""))
	if v is None:
		return err(1, "没有此客户端的版本")
	return ok(result=v)


QUERY_METHODS = {
	"gethomepage": m_gethomepage,
	"getcategory": m_gethomepage,
	"getindex": m_getindex,
	"getdetail": m_getdetail,
	"getcitylist": m_getcitylist,
	"getsearchlist": m_getsearchlist,
	"gethotsearchlist": m_gethotsearchlist,
	"getpromotionlist": m_getpromotionlist,
	"getdatabyids": m_getdatabyids,
	"getcommentlist": m_getcommentlist,
	"getfindcat": m_getfindcat,
	"getfindlist": m_getfindlist,
	"checkversion": m_checkversion,
}


# ---------- POST /api/post/index.php? (jsonstr = {"action", "param"}) ----------

def a_register(p, q, files):
	email, pwd = p.get("user_email", ""), p.get("user_pwd", "")
	if not email or not pwd:
		return err(1, "请输入邮箱和密码")
	with STATE.lock:
		if any(u["user_email"].lower() == email.lower() for u in STATE.users.values()):
			return err(1, "该邮箱已被注册")
		uid = max(STATE.users, default=0) + 1
		user = {"user_id": uid, "user_email": email, "user_pwd": pwd.lower(), "user_name": email.split("@")[0],
				"mobile": p.get("mobile", ""), "avatar": "", "user_reg_from": p.get("user_reg_from", "")}
		STATE.users[uid] = user
		token = uuid.uuid4().hex
		STATE.tokens[token] = uid
	return ok("注册成功", user_json(user, token))


def a_login(p, q, files):
	email, pwd = p.get("user_email", ""), p.get("user_pwd", "").lower()
	with STATE.lock:
		for user in STATE.users.values():
			if user["user_email"].lower() == email.lower() and user["user_pwd"] == pwd and pwd:
				token = uuid.uuid4().hex
				STATE.tokens[token] = user["user_id"]
				return ok("登录成功", user_json(user, token))
	return err(1, "邮箱或密码错误")


def a_modiuser(p, q, files):
	with STATE.lock:
		user = auth(p)
		if user is None:
			return err(2, "请先登录")
		for k in ("user_name", "mobile"):
			if p.get(k):
				user[k] = p[k]
		if p.get("user_pwd"):
			user["user_pwd"] = p["user_pwd"].lower()
		return ok("修改成功", user_json(user, p["token"]))


def a_modavatar(p, q, files):
	with STATE.lock:
		user = auth(p)
		if user is None:
			return err(2, "请先登录")
		if "avatar" not in files:
			return err(1, "请选择头像")
		body, ctype = files["avatar"]
		STATE.avatars[user["user_id"]] = (body, ctype)
		user["avatar"] = "{HOST}/avatar/%d.jpg?v=%s" % (user["user_id"], hashlib.md5(body).hexdigest()[:8])
		return ok("头像修改成功", user_json(user, p["token"]))


def a_feedback(p, q, files):
	if not p.get("content"):
		return err(1, "请输入反馈内容")
	with STATE.lock:
		STATE.feedback.append({"device_id": p.get("device_id", ""), "user_id": p.get("user_id", ""),
							   "content": p["content"], "time": int(time.time())})
	return ok("感谢您的反馈")


def a_setorder(p, q, files):
	try:
		sort_set = json.loads(p.get("sort_set") or "{}")
	except ValueError:
		return err(1, "排序格式错误")
	order = {to_int(k): to_int(v) for k, v in sort_set.items()}
	with STATE.lock:
		if p.get("user_id"):
			STATE.orders["user:" + p["user_id"]] = order
		if p.get("device_id"):
			STATE.orders["device:" + p["device_id"]] = order
	return ok("排序成功", home_result(city_of(q), order))


def a_addcomment(p, q, files):
	with STATE.lock:
		user = auth(p)
		if user is None:
			return err(2, "请先登录")
		item = STATE.items.get(to_int(p.get("info_id")))
		if item is None:
			return err(1, "内容不存在")
		if not p.get("score") or not p.get("content"):
			return err(1, "请打分并填写内容")
		cid = max((c["id"] for c in STATE.comments), default=0) + 1
		STATE.comments.append({"id": cid, "info_id": item["id"], "user_id": user["user_id"], "score": p["score"],
							   "content": p["content"], "time": int(time.time())})
	return ok("评论成功")


def user_comments(user, cat_id=None):
	rows = [c for c in STATE.comments if c["user_id"] == user["user_id"]
			and (cat_id is None or STATE.items[c["info_id"]]["cat_id"] == cat_id)]
	return sorted(rows, key=lambda c: (-c["time"], -c["id"]))


def a_getcommentuserlist(p, q, files):
	with STATE.lock:
		user = auth(p)
		if user is None:
			return err(2, "请先登录")
		rows = [{"info_id": c["info_id"], "content": c["content"], "score": c["score"],
				 "from": STATE.items[c["info_id"]]["title"], "time": c["time"],
				 "uri": detail_uri(STATE.items[c["info_id"]])} for c in user_comments(user)]
	rows, page, count = paged(rows, to_int(p.get("page"), 1))
	return ok(result={"list": rows}, page=page, page_count=count)


def a_getmoviecommentlist(p, q, files):
	with STATE.lock:
		user = auth(p)
		if user is None:
			return err(2, "请先登录")
		rows = [{"data_id": c["info_id"], "movie_name": STATE.items[c["info_id"]]["title"],
				 "comment_desc": c["content"], "publish_date": c["time"],
				 "uri": detail_uri(STATE.items[c["info_id"]])} for c in user_comments(user, 1)]
	rows, page, count = paged(rows, to_int(p.get("page"), 1))
	return ok(result={"list": rows}, page=page, page_count=count)


def a_getuserscorelist(p, q, files):
	with STATE.lock:
		user = auth(p)
		if user is None:
			return err(2, "请先登录")
	mine = sorted((s for s in STATE.data["scores"] if s["user_id"] == user["user_id"]), key=lambda s: -s["time"])
	total = sum(to_int(s["score"]) for s in mine)
	rows, page, count = paged([{k: v for k, v in s.items() if k != "user_id"} for s in mine], to_int(p.get("page"), 1))
	return ok(result={"totalscore": total, "list": rows}, page=page, page_count=count)


def a_getusergiftlist(p, q, files):
	with STATE.lock:
		user = auth(p)
		if user is None:
			return err(2, "请先登录")
	mine = [{k: v for k, v in g.items() if k != "user_id"} for g in STATE.data["gifts"] if g["user_id"] == user["user_id"]]
	rows, page, count = paged(mine, to_int(p.get("page"), 1))
	return ok(result={"list": rows}, page=page, page_count=count)


def a_getuserstatic(p, q, files):
	with STATE.lock:
		user = auth(p)
		if user is None:
			return err(2, "请先登录")
	since = to_int(p.get("activitytime"))
	uid = user["user_id"]
	return ok(result={"list": {
		"gifs": sum(1 for g in STATE.data["gifts"] if g["user_id"] == uid),
		"score": sum(to_int(s["score"]) for s in STATE.data["scores"] if s["user_id"] == uid),
		"activity": sum(1 for a in STATE.data["promotions"] if a["start_date"] > since)}})


def a_getpromotionlist(p, q, files):
	return m_getpromotionlist({"page": p.get("page", "1")})


POST_ACTIONS = {
	"register": a_register,
	"login": a_login,
	"modiuser": a_modiuser,
	"modavatar": a_modavatar,
	"feedback": a_feedback,
	"setorder": a_setorder,
	"addcomment": a_addcomment,
	"getcommentuserlist": a_getcommentuserlist,
	"getmoviecommentlist": a_getmoviecommentlist,
	"getuserscorelist": a_getuserscorelist,
	"getusergiftlist": a_getusergiftlist,
	"getuserstatic": a_getuserstatic,
	"getpromotionlist": a_getpromotionlist,
}


# ---------- pages and files ----------

def page_html(title, body):
	return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title>"
			"<script>function colseBigImg(){return \"false\";}function colseOrder(){return \"false\";}</script>"
			"</head><body><h1>%s</h1>%s</body></html>") % (html.escape(title), html.escape(title), body)


def detail_page(q):
	item = STATE.items.get(to_int(q.get("did")))
	if item is None:
		return None
	parts = ["<img src=\"%s\" alt=\"\">" % html.escape(item.get("img") or item.get("avatar", ""))]
	for k in ("content", "address", "stadium", "price", "num"):
		if item.get(k):
			parts.append("<p class=\"%s\">%s</p>" % (k, html.escape(str(item[k]))))
	if "lat" in item:
		parts.append("<p><a href=\"uri://map/%s,%s\">地图</a></p>" % (item["lon"], item["lat"]))
	parts.append("<p><a href=\"uri://review/\">查看点评</a></p>")
	return page_html(item["title"], "".join(parts))


def png(name, w=160, h=100):
	"""A solid-colour PNG whose colour comes from the name."""
	r, g, b = hashlib.md5(name.encode()).digest()[:3]
	raw = b"".join(b"\x00" + bytes((r, g, b)) * w for _ in range(h))

	def chunk(kind, body):
		return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff)

	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def with_host(obj, host):
	if isinstance(obj, str):
		return obj.replace("{HOST}", host)
	if isinstance(obj, list):
		return [with_host(x, host) for x in obj]
	if isinstance(obj, dict):
		return {k: with_host(v, host) for k, v in obj.items()}
	return obj


def parse_multipart(ctype, body):
	"""Form fields (name -> text) and files (name -> (bytes, content type)) of a multipart body."""
	msg = BytesParser(policy=policy.HTTP).parsebytes(b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
	fields, files = {}, {}
	if not msg.is_multipart():
		return fields, files
	for part in msg.iter_parts():
		name = part.get_param("name", header="content-disposition")
		if not name:
			continue
		payload = part.get_payload(decode=True) or b""
		if part.get_filename() is not None:
			files[name] = (payload, part.get_content_type())
		else:
			fields[name] = payload.decode("utf-8", "replace")
	return fields, files


class Handler(BaseHTTPRequestHandler):
	protocol_version = "HTTP/1.1"
	server_version = "YixunStandIn/1.0"

	def log_message(self, fmt, *args):
		sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

	def send(self, code, body, ctype):
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		if self.command != "HEAD":
			self.wfile.write(body)

	def send_json(self, obj):
		body = json.dumps(with_host(obj, self.host()), ensure_ascii=True).encode("ascii")
		self.send(200, body, "application/json; charset=utf-8")

	def host(self):
		return "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])

	def do_GET(self):
		self.route(b"")

	def do_HEAD(self):
		self.route(b"")

	def do_POST(self):
		length = to_int(self.headers.get("Content-Length"))
		self.route(self.rfile.read(length) if length > 0 else b"")

	def route(self, body):
		parts = urlsplit(self.path)
		q = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
		path = parts.path
		if path == "/api/query/index.json":
			fn = QUERY_METHODS.get(q.get("method", ""))
			return self.send_json(fn(q) if fn else err(3, "未知的方法: " + q.get("method", "")))
		if path == "/api/post/index.php":
			fields, files = parse_multipart(self.headers.get("Content-Type", ""), body) if body else ({}, {})
			try:
				req = json.loads(fields.get("jsonstr", ""))
			except ValueError:
				return self.send_json(err(1, "缺少 jsonstr"))
			# every value inside param was URL-encoded by the client (BaseOperate.addParam)
			p = {k: unquote_plus(v) if isinstance(v, str) else v for k, v in (req.get("param") or {}).items()}
			fn = POST_ACTIONS.get(req.get("action", ""))
			return self.send_json(fn(p, q, files) if fn else err(3, "未知的操作: " + str(req.get("action"))))
		if path.endswith(".php") and path[1:-4] in STATE.data["pages"]:
			page = STATE.data["pages"][path[1:-4]]
			text = with_host(page_html(page["title"], "<p>%s</p>" % page["body"]), self.host())
			return self.send(200, text.encode("utf-8"), "text/html; charset=utf-8")
		if path == "/detail.php":
			text = detail_page(q)
			if text is not None:
				return self.send(200, with_host(text, self.host()).encode("utf-8"), "text/html; charset=utf-8")
		if path.startswith("/img/") and path.endswith(".png"):
			return self.send(200, png(path[5:-4]), "image/png")
		if path.startswith("/avatar/"):
			with STATE.lock:
				found = STATE.avatars.get(to_int(path[8:].split(".")[0], -1))
			if found:
				return self.send(200, found[0], found[1] or "image/jpeg")
		if path.startswith("/download/") and path.endswith(".apk"):
			return self.send(200, b"PK\x03\x04 stand-in package " + path[10:].encode(), "application/vnd.android.package-archive")
		self.send(404, b"not found", "text/plain")


def main():
	ap = argparse.ArgumentParser(description="Stand-in backend server for the app")
	ap.add_argument("--port", type=int, default=8089)
	ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
	args = ap.parse_args()
	global STATE
	STATE = State(args.data)
	server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
	server.daemon_threads = True
	print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	main()
