package com.valvirex.rxbus;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): an event of the SDK's bus
 * (RxBus), an id with up to two int arguments and an object.
 */
public class BusEvent {

    private final int id;
    private final int arg1;
    private final int arg2;
    private final Object obj;

    private BusEvent(int id, int arg1, int arg2, Object obj) {
        this.id = id;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }

    public static BusEvent obtain(int id) {
        return new BusEvent(id, 0, 0, null);
    }

    public static BusEvent obtain(int id, Object obj) {
        return new BusEvent(id, 0, 0, obj);
    }

    public static BusEvent create(int id, Object obj) {
        return new BusEvent(id, 0, 0, obj);
    }

    public static BusEvent create(int id, int arg1, Object obj) {
        return new BusEvent(id, arg1, 0, obj);
    }

    public static BusEvent create(int id, int arg1, int arg2, Object obj) {
        return new BusEvent(id, arg1, arg2, obj);
    }

    public int getId() {
        return id;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    /** The third int argument, which no event sets. */
    public int getArg3() {
        return 0;
    }

    /** The first int argument. */
    public int getInt() {
        return arg1;
    }

    /** The second int argument. */
    public int getInt2() {
        return arg2;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "BusEvent{id=" + id + ", arg1=" + arg1 + ", arg2=" + arg2 + ", arg3=" + getArg3() + ", obj=" + obj + "}";
    }
}
