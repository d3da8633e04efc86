// Stand-in backend: endpoints of the area "course-masses".
package stubserver;

final class CourseMassesApi {

    static void register(Api api) {
    }
}
