[
  {"id": "0", "tenquangcao": "appid", "idquangcao": "ca-app-pub-0000000000000000~0000000000"},
  {"id": "1", "tenquangcao": "banner", "idquangcao": "ca-app-pub-0000000000000000/1111111111"},
  {"id": "2", "tenquangcao": "interstitial", "idquangcao": "ca-app-pub-0000000000000000/2222222222"},
  {"id": "3", "tenquangcao": "interval", "idquangcao": "60000"},
  {"id": "4", "tenquangcao": "codedata", "idquangcao": "2"}
]
