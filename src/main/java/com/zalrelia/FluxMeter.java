package com.zalrelia;

public class FluxMeter
{
}
