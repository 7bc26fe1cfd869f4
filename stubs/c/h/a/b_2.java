package c.h.a;

/**
 * Stand-in for the ad SDK's ad listener (obfuscated c.h.a.b_2; see d_2): loaded, closed, clicked, rewarded.
 */
public abstract class b_2 {
    public abstract void a(a_2 ad);

    public abstract void b(a_2 ad);

    public abstract void c(a_2 ad);

    public abstract void d(a_2 ad);
}
