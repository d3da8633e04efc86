// Stand-in backend: endpoints of the area "prof-statistics".
package stubserver;

final class ProfStatisticsApi {

    static void register(Api api) {
    }
}
