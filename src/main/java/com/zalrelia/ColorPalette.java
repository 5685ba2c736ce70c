package com.zalrelia;

public class ColorPalette
{
}
