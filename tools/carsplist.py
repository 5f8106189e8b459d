#!/usr/bin/env python3
# Builds src/main/assets/db/carsplist.db, the car brands CarBrandActivity lists (DBRead.readCardbClasslist).
# Run: python3 tools/carsplist.py
import os
import sqlite3

BRANDS = [
    "奥迪", "宝马", "奔驰", "本田", "比亚迪", "别克", "标致", "保时捷", "宾利", "长安", "长城", "大众", "东风",
    "道奇", "丰田", "福特", "法拉利", "广汽传祺", "哈弗", "吉利", "江淮", "捷豹", "Jeep", "凯迪拉克", "克莱斯勒",
    "雷克萨斯", "路虎", "林肯", "铃木", "兰博基尼", "马自达", "玛莎拉蒂", "MINI", "讴歌", "起亚", "奇瑞", "日产",
    "荣威", "三菱", "斯柯达", "斯巴鲁", "特斯拉", "沃尔沃", "五菱", "现代", "雪佛兰", "雪铁龙", "英菲尼迪", "一汽",
    "众泰", "中华",
]

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets", "db", "carsplist.db")
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute("CREATE TABLE brands (id INTEGER PRIMARY KEY, name TEXT NOT NULL)")
db.executemany("INSERT INTO brands (name) VALUES (?)", [(name,) for name in BRANDS])
db.commit()
db.close()
