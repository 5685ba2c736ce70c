package com.zalrelia;

public class Separators
{
}
