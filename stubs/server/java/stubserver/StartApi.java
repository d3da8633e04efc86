// Stand-in backend: endpoints of the start: the app download count.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class StartApi {

    static void register(Api api) {
        // NetConfig.RequestType.DOWNLOAD_COUNT {LoadType, Platform}: one more download, stored per kind.
        api.post("/api/Base/Base/add_downloadCount", call -> {
            JSONObject row = call.store.first("downloads", "LoadType", call.str("LoadType"), "Platform", call.str("Platform"));
            if (row == null) {
                row = new JSONObject(true);
                row.put("LoadType", call.str("LoadType"));
                row.put("Platform", call.str("Platform"));
                row.put("Count", 0);
                call.store.insert("downloads", row);
            }
            row.put("Count", row.getIntValue("Count") + 1);
            return Api.Reply.ok(row, "下载次数已记录");
        });
    }
}
