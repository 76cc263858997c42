// Stand-in for the taomu core's callback interface.
package cool.taomu.core.inter;

public interface Callback<T> {
	void call(T t);
}
