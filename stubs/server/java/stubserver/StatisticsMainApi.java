// Stand-in backend: endpoints of the area "statistics-main".
package stubserver;

final class StatisticsMainApi {

    static void register(Api api) {
    }
}
