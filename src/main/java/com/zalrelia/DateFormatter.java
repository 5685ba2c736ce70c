package com.zalrelia;

public class DateFormatter
{
}
