// Stand-in backend: endpoints of the area "statistics-masses": training statistics by region and industry.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Enterprises are the companies rows with a RegionId and an IndustryType; their people are counted as in
 * {@link StatisticsMainApi}. A person takes part once it has a study record (study_records, what the course
 * screens keep).
 */
final class StatisticsMassesApi {

    static void register(Api api) {
        // Leaderflag "-1": one row per region; "-2": per industry of RegionID; "-3": per enterprise
        // of RegionID and IndustryType. total: the enterprises that take part and their people.
        api.post("/api/App/Statistics/get_statisticalList", call -> {
            String flag = call.str("Leaderflag");
            Map<String, JSONObject> rows = new LinkedHashMap<>();
            int companies = 0;
            int people = 0;
            for (JSONObject company : call.store.where("companies", c -> c.containsKey("RegionId"))) {
                if (!flag.equals("-1") && !company.getString("RegionId").equals(call.str("RegionID"))
                        || flag.equals("-3") && !company.getString("IndustryType").equals(call.str("IndustryType"))) {
                    continue;
                }
                String key = flag.equals("-1") ? company.getString("RegionId")
                        : flag.equals("-2") ? company.getString("IndustryType") : company.getString("CompanyCode");
                JSONObject row = new JSONObject(true);
                row.put("RegionId", company.getString("RegionId"));
                row.put("IndustryType", company.getString("IndustryType"));
                row.put("Dcqyid", company.getString("CompanyCode"));
                row.put("Qymc", company.getString("CompanyName"));
                rows.putIfAbsent(key, row);
                int taking = 0;
                for (JSONObject user : StatisticsMainApi.users(call.store, company.getString("CompanyCode"))) {
                    if (!call.store.find("study_records", "UserCode", user.getString("UserCode")).isEmpty()) {
                        taking++;
                    }
                }
                companies += taking > 0 ? 1 : 0;
                people += taking;
            }
            JSONObject sum = new JSONObject(true);
            sum.put("Sumqiye", String.valueOf(companies));
            sum.put("Sumrs", String.valueOf(people));
            JSONObject out = new JSONObject(true);
            out.put("total", new JSONArray(java.util.Collections.singletonList(sum)));
            out.put("detail", new JSONArray(new java.util.ArrayList<Object>(rows.values())));
            return Api.Reply.ok(out);
        });
    }
}
