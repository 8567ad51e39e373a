[
  {"tenquangcao": "appid", "idquangcao": "ca-app-pub-0000000000000000~0000000000"},
  {"tenquangcao": "banner", "idquangcao": "ca-app-pub-0000000000000000/1111111111"},
  {"tenquangcao": "interstitial", "idquangcao": "ca-app-pub-0000000000000000/2222222222"},
  {"tenquangcao": "interval", "idquangcao": "60000"},
  {"tenquangcao": "codedata", "idquangcao": "2"}
]
