// Stand-in backend: endpoints of the area "statistics-masses".
package stubserver;

final class StatisticsMassesApi {

    static void register(Api api) {
    }
}
