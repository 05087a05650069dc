// Stand-in for the ad server: one ad, served by `python3 -m http.server 8000 --directory stubs/ads`.
{"id": "1", "package": "com.isnes.lite", "force": false, "block": false,
 "title": "Go PRO", "message": "No ads, free states.",
 "url": "market://details?id=com.emulator.abxy", "icon": "http://127.0.0.1:8000/icon.png",
 "language": "en", "str_yes": "Yes", "str_no": "No"}
