package com.zalrelia;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The flux limit that makes a controllable process skip its work until the period is over.
 */
public class FluxMeterTest
{
  @Test
  public void limitHoldsUntilThePeriodEnds()
  {
    FluxMeter meter = new FluxMeter(2);
    meter.setFlux(1000L);
    long start = meter.getTimeMillis();
    meter.increment();
    assertFalse(meter.isExceeded());
    meter.increment();
    assertTrue(meter.isExceeded());
    meter.setTimeMillisRaw(start + 999L);
    assertTrue(meter.isExceeded());
    meter.setTimeMillisRaw(start + 1000L);
    assertFalse(meter.isExceeded());
    assertEquals(2, meter.getFlux());
    assertEquals(2, meter.getPeakFlux());
    assertEquals(2L, meter.getCount());
    meter.setMaxFlux(-1);
    meter.add(10);
    assertFalse(meter.isExceeded());
  }
}
