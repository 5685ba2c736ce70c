package com.zalrelia;

public class Codec
{
}
