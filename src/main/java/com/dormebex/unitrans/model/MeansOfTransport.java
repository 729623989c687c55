/*
 * Transport modes; JourneySection stores its mode as an int, not this type.
 */
package com.dormebex.unitrans.model;

public enum MeansOfTransport {
    Walking,

    Cycling,
    CityBus,
    TrolleyBus,
    Tram,
    IntercityBus,
    Train,

    Unkown
}
