package com.zalrelia;

public class StatementArguments
{
}
