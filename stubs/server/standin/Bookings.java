package standin;

/** The stand-in server's fleet, trip types, fares, coupons, bookings and payments. */
public class Bookings {

    private final StandInServer server;

    public Bookings(StandInServer server) {
        this.server = server;
    }
}
