package com.zalrelia;

public class FluxCounter
{
}
